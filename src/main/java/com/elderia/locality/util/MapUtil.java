package com.elderia.locality.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
 * This class is used for common operation associated with Map
 */
public class MapUtil<K, V> {

    /*
     * @Description:
     * This method is used to compute diff of two Map and return the 
     * resulting map
     * @param:
     * from: the model against which diff is computes
     * to: the model to which diff need to be computed
     * @return: Map which has entries modified (added/overwritten). For any 
     * entries which is removed, null in entry is needed 
     */
    public Map<K,  V> diff(Map<K, V> from, Map<K, V> to) {
        // Null maps are treated as empty. Reassigning the parameters leaves the caller's maps
        // untouched.
        if (from == null) {
            from = new HashMap<>();
        }
        if (to == null) {
            to = new HashMap<>();
        }
        
        // A HashMap accepts the null values used to mark removed keys.
        Map<K, V> modifiedValues = new HashMap<>();

        // Create a unique set of keys from the LHS (from) and the RHS (to)
        Set<K> keySet = new HashSet<>();
        keySet.addAll(from.keySet());
        keySet.addAll(to.keySet());
        
        for (K key : keySet) {  // K is Key type
            // If the LHS does not have the same value as the RHS for a corresponding key,
            //  add the key/value to the updated values on the RHS.
            V lhsValue = from.get(key);
            V rhsValue = to.get(key);
            // A key only in "from" maps to null in the result. For example, from {a=1,b=2} and to
            // {a=1,c=3} give {b=null, c=3}. A key with a null value that is absent on the other
            // side is not reported.
            if (!NullAwareEquals.areEqual(lhsValue, rhsValue)) {
                modifiedValues.put(key, rhsValue);
            }
        }
        return modifiedValues;
    }
    
    /**
     * DOES NOT DO DIFFING PER SE
     * Takes all entries from the "to" map and places them in a
     * new map if they differ from the key/value pair in the "from" map.
     * 
     * @param from
     *          The baseline map
     * @param to
     *          A map containing values that are to be change
     *          or added to the baseline map.
     * @return A map containing the k/v pairs of "to" that differ from "from"
     */
    public Map<K, V> valueAwareComp(Map<K, V> from, Map<K, V> to) {
        if (from == null) {
            from = new HashMap<>();
        }
        if (to == null) {
            to = new HashMap<>();
        }
        
        Map<K, V> modifiedValues = new HashMap<>();

        // Create a unique set of keys from the RHS (to)
        Set<K> allKeys = new HashSet<>();
        // Only keys of "to" are checked, so removed keys never appear. For example, from {a=1,b=2}
        // and to {a=1,c=3} give {c=3}.
        allKeys.addAll(to.keySet());
        
        for (K key : allKeys) {
            V fromValue = from.get(key);
            V toValue = to.get(key);
            if (!NullAwareEquals.areEqual(fromValue, toValue)) {
                modifiedValues.put(key, toValue);
            }
        }
        return modifiedValues;
    }
    
    /**
     * Remove entries which has null as value
     * @param map on which null entries should be removed
     * @return resultant map with null values backed out. Can be an empty map
     */
    public Map<K, V> removeNullValues(Map<K, V> map) {
        // Builds a new map and leaves the argument unchanged. A null map throws
        // NullPointerException.
        Map<K, V> updatedMap = new HashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                updatedMap.put(entry.getKey(), entry.getValue());
            }
        }
        return updatedMap;
    }
}

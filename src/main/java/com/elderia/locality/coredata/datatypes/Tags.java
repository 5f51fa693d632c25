package com.elderia.locality.coredata.datatypes;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class capable of holding key value data from a JSON data structure.
 */
public class Tags {

  /**
   * The maximum number of keys.
   */
  private static final int MAX_ENTRIES = 10;

  /**
   * The maximum length of keys.
   */
  private static final int MAX_KEY_LENGTH = 32;

  /**
   * The maximum length of values.
   */
  private static final int MAX_VALUE_LENGTH = 256;

  // Tags dictionary
  private final Map<String, String> pairs;
  private static final int PRIME = 37;
  private static final String KEY = "key";
  private static final String VALUE = "value";

  /**
   * Constructor.
   *
   * @param tagsString    An json string to parse tags from
   * @throws JSONException If the parsing fails
   */
  public Tags(String tagsString) throws JSONException, TagsException {

    JSONObject tagsObj = new JSONObject(tagsString);
    // A TreeMap keeps keys sorted, so hashCode and the JSON output do not depend on the parse
    // order.
    pairs = new TreeMap<>();

    for (Iterator<?> iter = tagsObj.keys(); iter.hasNext();) {

      // Checked before each insert, so there are at most MAX_ENTRIES tags and the next key throws.
      if (pairs.size() >= MAX_ENTRIES) {
        throw new TagsException("Too many tag entries");
      }

      String key = (String) iter.next();

      // Rejects empty keys and keys longer than MAX_KEY_LENGTH.
      if (key ==  null || key.isEmpty() || key.length() > MAX_KEY_LENGTH) {
        throw new TagsException("Invalid key " + key);
      }

      String value;

      // JSON null is kept as a null value, so the key is still present.
      if (tagsObj.isNull(key)) {
        value = null;
      }
      else {
        // The cast accepts only string values. A number or nested object throws
        // ClassCastException, not TagsException.
        value = (String) tagsObj.get(key);
      }

      if (value != null && value.length() > MAX_VALUE_LENGTH) {
        throw new TagsException("Invalid value " + value);
      }

      pairs.put(key, value);
    }
  }

  @Override
  @SuppressWarnings("all")
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    }

    if (!(obj instanceof Tags) || obj == null) {
      return false;
    }

    Tags otherTags = (Tags) obj;

    if (pairs.size() != otherTags.pairs.size()) {
      return false;
    }

    // Iterate key by key and compare values without
    // building up a long string and compare it.

    for (Map.Entry<String, String> a : pairs.entrySet()) {

      // containsKey tells a missing key apart from a key stored with a null value.
      if ( ! otherTags.pairs.containsKey(a.getKey())) {
        return false;
      }

      String otherVal = otherTags.pairs.get(a.getKey());

      if (a.getValue() != null && otherVal == null) {
        return false;
      }

      if (a.getValue() == null ? otherVal != null : ! a.getValue().equals(otherVal)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;

    for (Map.Entry<String, String> p : pairs.entrySet()) {
      // Map.Entry hashes key XOR value, with null as 0. Sorted iteration makes the result equal
      // for equal tag sets.
      result = result * PRIME + p.hashCode();
    }

    return result;
  }

  /**
   * Generate a JSON string for the Tags.
   *
   * @return The JSON string that can later be converted back to a Tags object
   */
  public String toJsonString() {

    return new JSONObject(pairs).toString();
  }

  /**
   * Thrown when tags is invalid.
   */
  public static class TagsException extends Exception {

    public TagsException(String message) {
      super(message);
    }
  }
}

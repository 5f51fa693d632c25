/*
 * Wraps a server address string so that two properties compare, hash and print as that string.
 */
package com.elderia.mobility.client.profile;

/**
 * Wraps a server address string.
 */
public class ServerAddressProperty {
    private final String nmsAddress;
    
    public ServerAddressProperty(String address){
        this.nmsAddress = address;
    }
    
    public String getAddress(){
        return nmsAddress;
    }
    
    @Override 
    public boolean equals(Object obj){
        // Equality needs the exact same runtime class, so a subclass instance never equals a plain
        // one even with the same address.
        if(obj != null && obj.getClass() == this.getClass()){
            return nmsAddress.equals(((ServerAddressProperty)obj).nmsAddress);
        }
        else{
            return false;
        }
    }
    
    @Override
    public int hashCode(){
        return nmsAddress.hashCode();
    }
    
    @Override
    public String toString(){
        return nmsAddress;
    }
}

package com.elderia.mobility.client.configuration.locality;

/**
 * Runtime state of Locality.
 */
public enum LocalityState
{
    /**
     * Initial state where Locality is not running
     */
    DOING_NOTHING,

    /**
     * State where Locality services and networking are allowed
     */
    NORMAL_OPERATION;

    /**
     * Check if the current state will allow using Locality services
     * @return whether the current state will allow using Locality services
     */
    public boolean usesCollectionService()
    {
        // All three checks in this enum give the same answer. Only NORMAL_OPERATION allows the
        // service, and DOING_NOTHING is always false.
        return NORMAL_OPERATION.equals(this);
    }

    /**
     * Check if the current state will allow using the Transmission service
     * @return whether the current state will allow using the Transmission service
     */
    public boolean usesTransmissionService()
    {
        return NORMAL_OPERATION.equals(this);
    }

    /**
     * Check if the current state will allow Locality to communicate with the server
     * @return whether the current state will allow Locality to communicate with the server
     */
    public boolean doesServerCommunication()
    {
        return NORMAL_OPERATION.equals(this);
    }
}

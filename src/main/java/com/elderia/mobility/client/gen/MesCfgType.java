/*
 * Names configuration categories with fixed integer codes 0 to 4 and converts a code back to its
 * constant by a linear scan.
 */
package com.elderia.mobility.client.gen;

public enum MesCfgType
{
    MES_UNIVERSE(0),
    MES_CURRENT_PROFILE(1),
    MES_CURRENT_STATE(2),
    MES_CURRENT_CONNECTION(3),
    MES_CURRENT_CONFIG(4);

    private final int mType;

    MesCfgType(int type)
    {
        mType = type;
    }

    public int getType()
    {
        return mType;
    }

    /**
     * Returns the type with the given value, or MES_CURRENT_PROFILE if none matches.
     */
    public static MesCfgType getSettingType(int val)
    {
        for (MesCfgType type : MesCfgType.values())
        {
            if (type.getType() == val)
            {
                return type;
            }
        }
        // For example, codes 7 and 1 both yield MES_CURRENT_PROFILE.
        return MES_CURRENT_PROFILE;
    }
}

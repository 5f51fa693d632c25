/*
 * Wraps connection details (roam interface, vip, ruleset, auth id) in small immutable event
 * objects and posts them on the default EventBus, which delivers each one to subscribers
 * registered for that event class. The publish methods are static and share no state, so they can
 * be called in any order.
 */
package com.elderia.mobility.client.connect;

import com.elderia.mobility.client.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class ConnectDataPublisher
{
    public static class RecordRoamEvent
    {
        private final String mIfacePop;

        public RecordRoamEvent(final String ifacePop)
        {
            this.mIfacePop = ifacePop;
        }

        public String getIfacePop()
        {
            return mIfacePop;
        }
    }

    public static class RecordConnectEvent
    {
        private final String mVip;

        public RecordConnectEvent(final String vip)
        {
            this.mVip = vip;
        }

        public String getVip()
        {
            return mVip;
        }
    }

    public static class RecordRulesetEvent
    {
        private final String mRuleset;

        public RecordRulesetEvent(final String ruleset)
        {
            this.mRuleset = ruleset;
        }

        public String getRuleset()
        {
            return mRuleset;
        }
    }

    public static class RecordAuthEvent
    {
        private final String mAuthId;

        public RecordAuthEvent(final String authId)
        {
            this.mAuthId = authId;
        }

        public String getAuthId()
        {
            return mAuthId;
        }
    }

    public static void publishRoamEvent(final String ifacePop)
    {
        EventBus.getDefault().post(new RecordRoamEvent(ifacePop));
    }

    public static void publishConnectEvent(final String vip)
    {
        EventBus.getDefault().post(new RecordConnectEvent(vip));
    }

    /**
     * A ruleset that StringUtil.isEmpty reports as empty is posted as null, so subscribers only
     * have to check for one form of a missing ruleset.
     */
    public static void publishRulesetEvent(String ruleset)
    {
        EventBus.getDefault().post(
                new RecordRulesetEvent(
                        StringUtil.isEmpty(ruleset) ? null : ruleset));
    }

    /**
     * Nothing is posted when isSuccess is false; on success an empty auth id is posted as null, as
     * with the ruleset.
     */
    public static void publishAuthEvent(boolean isSuccess, String authId)
    {
        if (isSuccess)
        {
            EventBus.getDefault().post(
                    new RecordAuthEvent(
                            StringUtil.isEmpty(authId) ? null : authId));
        }
    }

}

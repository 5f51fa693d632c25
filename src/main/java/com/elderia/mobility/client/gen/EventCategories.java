/*
 * Maps numeric event-source category ids to Android string resource ids for their display names.
 * Each constant holds its numeric id and a string resource. id() and getStringRes() read these
 * from a constant. The static getStringRes(int) goes the other way, from a raw id to the resource,
 * by scanning the constants in declaration order.
 */
package com.elderia.mobility.client.gen;

import com.elderia.mobility.client.R;

public enum EventCategories
{
	EV_SRC_EVENT_LOG(1, R.string.ev_src_event_log),
	EV_SRC_NOMAD_OS_ROUTES(162, R.string.ev_src_nomad_os_routes),
	EV_SRC_NOMAD_NMVNIC_SETUP(163, R.string.ev_src_nomad_nmvnic_setup),
	EV_SRC_NOMAD_NCP_IO(164, R.string.ev_src_nomad_ncp_io),
	EV_SRC_NOMAD_NMVNIC_IO(166, R.string.ev_src_nomad_nmvnic_io),
	EV_SRC_NOMAD_PROXY_IO(167, R.string.ev_src_nomad_proxy_io),
	EV_SRC_NOMAD_SECURITY(169, R.string.ev_src_nomad_security),
	EV_SRC_NOMAD_NCP(170, R.string.ev_src_nomad_ncp),
	EV_SRC_NOMAD_INTERFACE(171, R.string.ev_src_nomad_interface),
	EV_SRC_NOMAD_PROXY(172, R.string.ev_src_nomad_proxy),
	/**
	 * Shares id 172 with EV_SRC_NOMAD_PROXY, which is declared first, so the static lookup of 172
	 * always yields ev_src_nomad_proxy; this constant's resource is reachable only through its own
	 * getStringRes().
	 */
	EV_SRC_NOMAD_PROXY_CLIENT(172, R.string.ev_src_nomad_proxy_client),
	EV_SRC_NOMAD_MES(173, R.string.ev_src_nomad_mes),
	EV_SRC_NOMAD_UTILITIES(179, R.string.ev_src_nomad_utilities),
	EV_SRC_NOMAD_ROAM(183, R.string.ev_src_nomad_roam),
	EV_SRC_NOMAD_CLIENT_UI(187, R.string.ev_src_nomad_client_ui),
	EV_SRC_NOMAD_POLICY(188, R.string.ev_src_nomad_policy),
	EV_SRC_NOMAD_NMVNIC(192, R.string.ev_src_nomad_nmvnic),
	EV_SRC_NOMAD_LOCALITY(199, R.string.ev_src_nomad_locality),
	EV_SRC_VPN_ADAPTER(203, R.string.ev_src_vpn_adapter),
	EV_SRC_VPN_ADAPTER_IO(204, R.string.ev_src_vpn_adapter_io),
	EV_SRC_VPN_TUNNEL(205, R.string.ev_src_vpn_tunnel),
	EV_SRC_VPN_TUNNEL_IO(206, R.string.ev_src_vpn_tunnel_io),
	EV_SRC_VPN_SESSION(207, R.string.ev_src_vpn_session),
	EV_SRC_VPN_SESSION_IO(208, R.string.ev_src_vpn_session_io),
	EV_SRC_VPN_AUTH(209, R.string.ev_src_vpn_auth),
	EV_SRC_VPN_SETTINGS(210, R.string.ev_src_vpn_settings),
	EV_SRC_VPN_DNS(211, R.string.ev_src_vpn_dns),
	EV_SRC_VPN_IF_MGMT(212, R.string.ev_src_vpn_if_mgmt),
	EV_SRC_VPN_TLS(213, R.string.ev_src_vpn_tls),
	EV_SRC_VPN_POLICY(214, R.string.ev_src_vpn_policy),
	EV_SRC_UWP_PLUGIN(215, R.string.ev_src_uwp_plugin),
	EV_SRC_UWP_APP(216, R.string.ev_src_uwp_app),
	EV_SRC_VPN(217, R.string.ev_src_vpn),
	EV_SRC_NOMAD_LOCAL_PROXY(220, R.string.ev_src_nomad_local_proxy),
	EV_SRC_NOMAD_TCP_PROXY(221, R.string.ev_src_nomad_tcp_proxy),
	EV_SRC_NOMAD_TCP_PROXY_IO(222, R.string.ev_src_nomad_tcp_proxy_io),
	EV_SRC_NOMAD_APP_INFO(223, R.string.ev_src_nomad_app_info),
	EV_SRC_NOMAD_DNS(224, R.string.ev_src_nomad_dns),
	EV_SRC_NOMAD_LOCAL_PROXY_IO(226, R.string.ev_src_nomad_local_proxy_io),
	/**
	 * Also an ordinary member, so getStringRes(228) returns its resource rather than throwing.
	 */
	EV_SRC_MAX(228, R.string.ev_src_max);

	private int mId = 0;
	private int mResId = 0;

	private EventCategories(int id, int strResId)
	{
		mId = id;
		mResId = strResId;
	}

	public int id()
	{
		return mId;
	}

	public int getStringRes()
	{
		return mResId;
	}

	/**
	 * Returns the resource of the first constant whose id equals the argument, for example 205
	 * gives ev_src_vpn_tunnel. Ids are not contiguous, so a value without a constant, such as 165,
	 * throws IllegalArgumentException instead of returning a default.
	 */
	public static int getStringRes(int id)
	{
		// values() returns a fresh copy of the constants array on every call, so each lookup
		// allocates one.
		EventCategories[] vals = values();
		for(EventCategories ec : vals)
		{
			if(id == ec.mId)
			{
				return ec.mResId;
			}
		}
		throw new IllegalArgumentException("No such string found: " + id);
	}
}

/*
 * Combines three sub-tests (NIC status, WWAN and Wi-Fi), each built with a null configuration,
 * into one local networking result. Details join paragraphs from all three in a fixed order. If
 * the NIC test does not pass, its level and code are adopted. If it passes and an active network
 * exists, the sub-test for the active connected interface type decides. When no sub-test matches
 * that type, the result is PASS with the one-interface code.
 */
package com.elderia.locality.cldiag.tests;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.locality.common.IfaceType;
import com.elderia.locality.common.NetworkUtil;
import com.elderia.mobility.client.R;

public class ClDiagLocalNetworkingStatus extends AbstractClDiagAction {

    private static final String SUMMARY_LOCAL_ONE_INTERFACE = "LOCAL_ONE_INTERFACE";

    public ClDiagLocalNetworkingStatus(TestConfig config) {
        super(config);
    }

    @Override
    public void run() {
        StringBuilder sb = getDetailsSB(R.string.cldiaglocalnetworking_title);
        start();
        
        // Sub-tests run synchronously, one after another, and their results are read only after
        // all three have finished.
        ClDiagNicStatus nicStatus = new ClDiagNicStatus(null);
        nicStatus.run();
        ClDiagWWAN wwan = new ClDiagWWAN(null);
        wwan.run();
        ClDiagWiFi wifi = new ClDiagWiFi(null);
        wifi.run();
        
        // set details
        
        sb.append(htmlParagraph(nicStatus.getSummaryLine()));     
        
        sb.append(htmlParagraph(wwan.getDetails()));     
        
        sb.append(htmlParagraph(wifi.getWiFiInfo()));
        
        sb.append(htmlParagraph(nicStatus.getInterfaceList()));
        
        sb.append(htmlParagraph(nicStatus.getRoutingTable()));
        
        sb.append(htmlParagraph(wifi.getAPList()));
        
        setDetails(sb.toString());
        
        // set level and code
        ClDiagLevels nicLevel = nicStatus.getLevel();
        if (nicLevel == ClDiagLevels.TL_PASS) {
            // When the NIC test passes but reports no active network, no level or summary code is
            // set on this path.
            if(nicStatus.hasActiveNetwork()) {
                AbstractClDiagAction activeTest = null;
                // Only mobile and Wi-Fi map to a sub-test, and any other interface type leaves
                // activeTest null.
                IfaceType activeType = NetworkUtil.getActiveAndConnected();
                switch(activeType) {
                case TYPE_MOBILE:
                    activeTest = wwan;
                    break;
                case TYPE_WIFI:
                    activeTest = wifi;
                    break;
                }
                
                // A null activeTest counts as passing. Example: an active Wi-Fi link whose
                // sub-test reports WARN makes this test report WARN with the Wi-Fi summary code.
                if (activeTest == null || (activeTest.getLevel() == ClDiagLevels.TL_PASS)) {
                    setLevel(ClDiagLevels.TL_PASS);
                    setSummaryCode(SUMMARY_LOCAL_ONE_INTERFACE);
                } else {
                    setLevel(activeTest.getLevel());
                    setSummaryCode(activeTest.getSummaryCode());
                }
            }
        } else {
            setLevel(nicLevel);
            setSummaryCode(nicStatus.getSummaryCode());
        }
        
        end();
    }

    @Override
    public void runWithDefaults( ClDiagDefaultReport report ) throws ClDiagPlatformException {
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }
}

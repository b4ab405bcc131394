/*
 * Checks that AnalyticsFacade.init initialises the GAID provider found through the service list
 * once, and then reports that provider's GAID as the statistics id; the nested Gaid class is the
 * provider.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;

import com.common.route.gaid.GaidProvider;

import org.junit.Test;

public class AnalyticsFacadeTest {

    /** The GAID plug-in (listed in META-INF/services): the id is known once initialised. */
    public static class Gaid implements GaidProvider {
        /**
         * Static and never reset, so the test compares against the count taken before init rather
         * than a fixed number.
         */
        static int inits;
        private String gaid;

        @Override
        public void initGaid() {
            inits++;
            gaid = "38400000-8cf0-11bd-b23e-10b96e40000d";
        }

        @Override
        public String getGAID() {
            return gaid;
        }
    }

    @Test
    public void statisticsIdIsTheGaidOfThePlugInOnceInitialised() {
        int inits = Gaid.inits;
        AnalyticsFacade.getInstance().init();
        assertEquals(inits + 1, Gaid.inits);
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", AnalyticsFacade.getInstance().getStatisticsId());
    }
}

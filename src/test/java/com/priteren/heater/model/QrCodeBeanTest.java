/*
 * Checks that QrCodeBean.generateQRCode splits a code of six fields, each bounded by '#', into its
 * getters. It must return null for null input, a missing leading or trailing '#', or too few
 * fields.
 */
package com.priteren.heater.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class QrCodeBeanTest {

    @Test
    public void parsesAGoodCodeAndRefusesMalformedOnes() {
        QrCodeBean bean = QrCodeBean.generateQRCode("#HT1904000001#20190401#heater#0#cn#rtk#");
        assertEquals("HT1904000001", bean.getGuid());
        assertEquals("20190401", bean.getDate());
        assertEquals("heater", bean.getType());
        assertEquals("0", bean.getNeutral());
        assertEquals("cn", bean.getSite());
        assertEquals("rtk", bean.getWifi());

        assertNull(QrCodeBean.generateQRCode(null));
        assertNull(QrCodeBean.generateQRCode("HT1904000001#20190401#heater#0#cn#rtk#"));
        assertNull(QrCodeBean.generateQRCode("#HT1904000001#20190401#heater#0#cn#rtk"));
        // Three fields are refused even though both ends carry '#'.
        assertNull(QrCodeBean.generateQRCode("#HT1904000001#20190401#heater#"));
    }
}

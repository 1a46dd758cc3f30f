/*
 * Pins how HeaterHelper maps device status to display strings and drawables. Status comes in two
 * forms: a list of 16 boolean flags, and an int read byte by byte. The tests fix which flag or bit
 * wins when several are set. They also fix how the power, temperature, mode, clock and fault
 * labels are chosen, and the fallbacks for null, short or unknown input.
 */
package com.priteren.heater.presenter.helper;

import com.priteren.heater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeaterHelperTest {
    /**
     * Labels for the 16 flags, indexed from 0, so flag 8 maps to E9.
     */
    private static final String[] FAULTS = {"E1", "E2", "E3", "E4", "E5", "E6", "E7", "E8", "E9", "E10", "E11", "E12", "E13", "E14", "E15", "E16"};

    /** A 16-flag BIT value with the given indices set. */
    private static ArrayList<Boolean> bits(int... set) {
        // nCopies returns an immutable list, so it is copied into an ArrayList before set is
        // called.
        ArrayList<Boolean> flags = new ArrayList<>(Collections.nCopies(16, false));
        for (int index : set) {
            flags.set(index, true);
        }
        return flags;
    }

    @Test
    public void workStateFlagsLowestSetIndexWins() {
        // Flags 1 and 2 are both set, and flag 1's label is returned because it has the lowest
        // index.
        assertEquals("加热延时", HeaterHelper.getDeviceCurState(bits(1, 2)));
        assertEquals(R.drawable.img_state_heat, HeaterHelper.getDeviceCurStateResource(bits(1, 2)));
        assertEquals("正在保温", HeaterHelper.getDeviceCurState(bits(2, 3)));
        assertEquals(R.drawable.img_state_baowen, HeaterHelper.getDeviceCurStateResource(bits(2, 3)));
        assertEquals("正在化霜", HeaterHelper.getDeviceCurState(bits(3)));
        assertEquals(R.drawable.img_state_huashuang, HeaterHelper.getDeviceCurStateResource(bits(3)));
        assertEquals("制冷延时", HeaterHelper.getDeviceCurState(bits(5)));
        assertEquals(R.drawable.img_state_clod, HeaterHelper.getDeviceCurStateResource(bits(5)));
        // power (8) and fault (15) are no work state
        assertEquals("待机状态", HeaterHelper.getDeviceCurState(bits(8, 15)));
        assertEquals(R.drawable.img_state_sleep, HeaterHelper.getDeviceCurStateResource(bits(8, 15)));
        // A two-flag list reads as standby rather than failing on the missing indices.
        assertEquals(R.drawable.img_state_sleep, HeaterHelper.getDeviceCurStateResource(new ArrayList<>(Arrays.asList(true, true))));
    }

    @Test
    public void workStateFromDeviceStateReadsTheLastByteInPriorityOrder() {
        // 0x103 sets bits 0 and 1 of the last byte; bit 0's label wins over bit 1's, which 0x02
        // shows alone. The 0x01 in the byte above does not change the result.
        assertEquals("正在加热", HeaterHelper.getDeviceWorkState(0x103));
        assertEquals("加热延时", HeaterHelper.getDeviceWorkState(0x02));
        // 0x3C sets bits 2 to 5 and 0x2C sets bits 2, 3 and 5. So bit 4 outranks bit 5, which
        // outranks bit 3 (0x0C, bits 2 and 3), which outranks bit 2 (0x104).
        assertEquals("正在制冷", HeaterHelper.getDeviceWorkState(0x3C));
        assertEquals("制冷延时", HeaterHelper.getDeviceWorkState(0x2C));
        // In the flag list, index 2 beats index 3; here, bit 3 beats bit 2.
        assertEquals("正在化霜", HeaterHelper.getDeviceWorkState(0x0C));
        assertEquals("正在保温", HeaterHelper.getDeviceWorkState(0x104));
        // 0x7F00 leaves the last byte zero, so the standby label is returned whatever the upper
        // bytes hold.
        assertEquals("待机状态", HeaterHelper.getDeviceWorkState(0x7F00));
    }

    @Test
    public void powerIsFlagEightOrBitZeroOfTheSecondToLastByte() {
        assertEquals("已开机", HeaterHelper.getDeviceCurPowerState(bits(8)));
        // Flags 0 and 15 without flag 8 read as off, and a null list reads as on.
        assertEquals("已关机", HeaterHelper.getDeviceCurPowerState(bits(0, 15)));
        assertEquals("已开机", HeaterHelper.getDeviceCurPowerState(null));
        // 0x100 sets bit 0 of the second-to-last byte, so it reads as on. In 0x10001 that byte is
        // 0x00 and only other bytes have bits set, so it reads as off.
        assertEquals("已开机", HeaterHelper.getDevicePowerState(0x100));
        assertEquals("已关机", HeaterHelper.getDevicePowerState(0x10001));
    }

    @Test
    public void temperatureShowsTheProbeUnlessBitSixFlagsTheSensor() {
        // 0x140 sets bit 6 of the last byte and still shows the probe. 0x4000 sets bit 6 of the
        // second-to-last byte and shows the sensor label, so the flag is read from that byte.
        assertEquals("42℃", HeaterHelper.getDeviceTempState(0x140, "42"));
        assertEquals("传感器故障", HeaterHelper.getDeviceTempState(0x4000, "42"));
        // A blank or null probe value shows --℃ instead of a number.
        assertEquals("--℃", HeaterHelper.getDeviceTempState(0x100, " "));
        assertEquals("--℃", HeaterHelper.getDeviceTempState(0, null));
    }

    @Test
    public void modeIsTheLabelOfItsOption() {
        // Options are index:label strings, and the label after the colon of the matching option is
        // returned. Mode 7 matches none and null options give the unknown label.
        String[] options = {"0:标准模式", "1:节能模式", "2:速热模式", "3:夜间模式"};
        assertEquals("节能模式", HeaterHelper.getDeviceWorkMode(1, options));
        assertEquals("夜间模式", HeaterHelper.getDeviceWorkMode(3, options));
        assertEquals("未知模式", HeaterHelper.getDeviceWorkMode(7, options));
        assertEquals("未知模式", HeaterHelper.getDeviceWorkMode(0, null));
    }

    @Test
    public void clockStateDependsOnTheClockType() {
        // A third argument of 0 reads as unsupported even with the boolean true, and -1 reads as
        // not enabled. With 1, (0, true) is enabled and (1, false) is not; with 2, the pairing is
        // reversed: (1, false) is enabled and (0, true) is not.
        assertEquals("不支持", HeaterHelper.getDeviceClockState(null, 1, 0, true));
        assertEquals("已启用", HeaterHelper.getDeviceClockState(null, 0, 1, true));
        assertEquals("未启用", HeaterHelper.getDeviceClockState(null, 1, 1, false));
        assertEquals("已启用", HeaterHelper.getDeviceClockState(null, 1, 2, false));
        assertEquals("未启用", HeaterHelper.getDeviceClockState(null, 0, 2, true));
        assertEquals("未启用", HeaterHelper.getDeviceClockState(null, 1, -1, true));
        assertEquals("已启用", HeaterHelper.getDeviceClockStatus(null, 1));
        assertEquals("未启用", HeaterHelper.getDeviceClockStatus(null, 2));
    }

    @Test
    public void faultsAreFlagFifteenAndTheLabelsOfTheSetFlags() {
        // Only flag 15 decides the fault label; flags 0 and 14 leave the device reported as
        // normal.
        assertTrue(HeaterHelper.getDeviceCurErrorStateBoolean(bits(15)));
        assertEquals("设备故障", HeaterHelper.getDeviceCurErrorState(bits(15)));
        assertFalse(HeaterHelper.getDeviceCurErrorStateBoolean(bits(14)));
        assertEquals("设备正常", HeaterHelper.getDeviceCurErrorState(bits(0, 14)));
        // Each set flag is reported by its FAULTS label; for example, flags 1, 8 and 15 give E2,
        // E9 and E16. Null labels give an empty list, and so does a one-element list even though
        // its flag is set.
        assertEquals(Arrays.asList("E2", "E9", "E16"), HeaterHelper.getDeviceFaults(bits(1, 8, 15), FAULTS));
        assertEquals(Collections.emptyList(), HeaterHelper.getDeviceFaults(bits(1), null));
        assertEquals(Collections.emptyList(), HeaterHelper.getDeviceFaults(new ArrayList<>(Arrays.asList(true)), FAULTS));
    }

    @Test
    public void deviceTypeImage() {
        // Types 1 and 2 have their own images; any other type, for example 9, falls back to the
        // common image.
        assertEquals(R.drawable.img_type_heater, HeaterHelper.getDeviceTypeImageResource(1));
        assertEquals(R.drawable.img_type_shower, HeaterHelper.getDeviceTypeImageResource(2));
        assertEquals(R.drawable.img_type_common, HeaterHelper.getDeviceTypeImageResource(9));
    }
}

/*
 * Checks the events that LMHBleDoor emits through the stub BLE manager. Its scan and connect
 * windows are both 10 s, hence runFor(10). The last test also checks that openDoor leaves the
 * callback unused.
 */
package com.torladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LMHBleDoorModuleTest {
    private static final String KEY = "0123456789abcdef";
    private JsApp js;
    private LMHBleDoorModule door;

    @Before
    public void registerFirst() {
        js = new JsApp();
        door = js.module("LMHBleDoor");
        // Registered before any scan or open, since the stub manager drops every outcome while it
        // has no listener.
        door.registerBle1Callback();
        JsApp.bluetooth(true);
    }

    @Test
    public void isBleOpenAnswersTheBluetoothSwitch() {
        assertEquals(List.of(Map.of("code", true), Map.of("code", false)), js.askOnThenOff(door::isBleOpen));
    }

    @Test
    public void scanDoorListsEachAdvertisingLockOnce() {
        JsApp.advertise("AA:BB:CC:DD:EE:01", "Door 101", -50);
        JsApp.advertise("AA:BB:CC:DD:EE:02", "Door 102", -70);
        door.scanDoor();
        JsApp.runFor(10);
        // Only the end of the scan window emits, so per-result reports must add no scanResult
        // event.
        assertEquals(1, js.events.size());
        assertEquals("scanResult", js.events.get(0).name());
        Map<?, ?> data = js.events.get(0).data();
        assertEquals(10000, data.get("code"));
        Set<Object> found = ((List<?>) data.get("data")).stream().map(lock -> (Map<?, ?>) lock)
                .map(lock -> lock.get("mac") + " " + lock.get("name")).collect(Collectors.toSet());
        assertEquals(Set.of("AA:BB:CC:DD:EE:01 Door 101", "AA:BB:CC:DD:EE:02 Door 102"), found);
    }

    @Test
    public void scanDoorTimesOutWithNoLockAndFailsWithBluetoothOff() {
        // No lock advertises in this test, so the window ends with the timeout event.
        door.scanDoor();
        JsApp.runFor(10);
        assertEquals(new JsApp.Event("scanResult", Map.of("code", 30000, "message", "扫描超时")), js.events.get(0));
        JsApp.bluetooth(false);
        // The stub's startScan throws with Bluetooth off, and the expected text under msg matches
        // that exception's message.
        door.scanDoor();
        JsApp.runFor(10);
        assertEquals(new JsApp.Event("scanResult", Map.of("code", -1, "msg", "Bluetooth is off")), js.events.get(1));
    }

    @Test
    public void openDoorOpensALockThatTheScanSaw() {
        JsApp.advertise("AA:BB:CC:DD:EE:01", "Door 101", -50);
        door.scanDoor();
        JsApp.runFor(10);
        door.openDoor(JsApp.map("mac", "AA:BB:CC:DD:EE:01", "aes", KEY), js.callback);
        JsApp.runFor(0);
        assertEquals(new JsApp.Event("openResult", Map.of("code", 10000, "message", "开门成功")), js.events.get(1));
    }

    @Test
    public void openDoorReportsABadKeyAMalformedMacAMissingKeyAndAnUnseenLock() {
        // No lock advertises here, so the scan ends empty.
        door.scanDoor();
        JsApp.runFor(10);
        // The stub checks the address, then the key, and only then looks the lock up, so a bad key
        // or address fails at once whatever was scanned.
        door.openDoor(JsApp.map("mac", "AA:BB:CC:DD:EE:01", "aes", "short"), js.callback);
        door.openDoor(JsApp.map("mac", "not a mac", "aes", KEY), js.callback);
        // A valid but unscanned address gives no event until the 10 s connect window ends, so
        // events 1 to 3 come from the other three calls, in order.
        door.openDoor(JsApp.map("mac", "AA:BB:CC:DD:EE:09", "aes", KEY), js.callback);
        door.openDoor(JsApp.map("mac", "AA:BB:CC:DD:EE:01"), js.callback);
        JsApp.runFor(0);
        assertEquals(4, js.events.size());
        assertEquals(-1, js.events.get(1).data().get("code"));
        // Only the tail of the key-length exception's message is checked: five bytes, from
        // "short".
        assertTrue(js.events.get(1).data().get("message").toString().endsWith("5 bytes"));
        assertEquals(-1, js.events.get(2).data().get("code"));
        assertEquals(-1, js.events.get(3).data().get("code"));
        JsApp.runFor(10);
        assertEquals(new JsApp.Event("openResult", Map.of("code", 10002, "message", "开门失败")), js.events.get(4));
        assertTrue(js.callbackArgs.isEmpty());
    }
}

/*
 * Checks QKBleDoor's events and callbacks against the stub lock manager. The manager calls back
 * once per scan result with every device heard so far, and it ends each scan or unheard unlock
 * with a timeout. The expected timeout extra of 30000 is the stub's window in ms, so these tests
 * expect a 30 s window. Event indexes count the two scan events that scanTwoLocks leaves first.
 */
package com.torladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactMethod;
import com.mxchip.locklib.utils.Code;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QKBleDoorModuleTest {
    private static final Map<String, Object> DOOR_101 = Map.of("mac", "AA:BB:CC:DD:EE:01", "name", "Door 101", "rssi", -50);
    private static final Map<String, Object> DOOR_102 = Map.of("mac", "AA:BB:CC:DD:EE:02", "name", "Door 102", "rssi", -70);
    private static final Map<String, Object> TIMEOUT = Map.of("code", Code.TIMEOUT, "message", "timeout", "extra", 30000, "extraMessage", "ms");
    private JsApp js;
    private QKBleDoorModule door;

    @Before
    public void start() {
        js = new JsApp();
        door = js.module("QKBleDoor");
        JsApp.bluetooth(true);
    }

    /**
     * Locks advertise before the scan starts, and one second delivers both results while the 30 s
     * window is still open.
     */
    private void scanTwoLocks() {
        JsApp.advertise("AA:BB:CC:DD:EE:01", "Door 101", -50);
        JsApp.advertise("AA:BB:CC:DD:EE:02", "Door 102", -70);
        door.scanDoor(js.callback);
        JsApp.runFor(1);
    }

    @Test
    public void isBleOpenAnswersTheBluetoothSwitch() {
        assertEquals(List.of(Map.of("code", true), Map.of("code", false)), js.askOnThenOff(door::isBleOpen));
    }

    @Test
    public void scanDoorSendsTheLocksHeardSoFarThenTheTimeout() {
        scanTwoLocks();
        assertEquals(10000, js.events.get(0).data().get("code"));
        assertEquals(1, ((List<?>) js.events.get(0).data().get("data")).size());
        assertEquals(10000, js.events.get(1).data().get("code"));
        assertEquals(Set.of(DOOR_101, DOOR_102), Set.copyOf((List<?>) js.events.get(1).data().get("data")));
        // The scan started at 0 s, so its window ends at 30 s. This run reaches 31 s and adds
        // exactly the timeout event.
        JsApp.runFor(30);
        assertEquals(List.of(new JsApp.Event("scanResult", TIMEOUT)), js.events.subList(2, js.events.size()));
    }

    @Test
    public void scanDoorWithBluetoothOffSendsTheLibrarysCode() {
        JsApp.bluetooth(false);
        door.scanDoor(js.callback);
        JsApp.runFor(0);
        assertEquals(List.of(new JsApp.Event("scanResult",
                Map.of("code", Code.BLUETOOTH_OFF, "message", "Bluetooth is off", "extra", 0, "extraMessage", ""))), js.events);
    }

    @Test
    public void stopScanAnswersTwiceAndEndsTheScan() {
        scanTwoLocks();
        door.stopScan(js.callback);
        // Thirty seconds passes the scan's end, but stopping removed its pending timeout, so no
        // fourth event appears.
        JsApp.runFor(30);
        assertEquals(new JsApp.Event("stopScan", Map.of("code", 0)), js.events.get(2));
        assertEquals(3, js.events.size());
        // The callback gets code 0 once, besides the stopScan event.
        assertEquals(List.of(Map.of("code", 0)), js.callbackArgs);
    }

    @Test
    public void openDoorOpensALockThatTheScanHeard() {
        scanTwoLocks();
        door.openDoor(JsApp.map("mac", "AA:BB:CC:DD:EE:02"), js.callback);
        JsApp.runFor(0);
        assertEquals(new JsApp.Event("openResult",
                Map.of("code", Code.SUCCESS, "message", "unlocked", "extra", 0, "extraMessage", "AA:BB:CC:DD:EE:02")), js.events.get(2));
    }

    @Test
    public void openDoorReportsAMalformedMacAndTimesOutOnAnUnheardLock() {
        scanTwoLocks();
        door.openDoor(JsApp.map("mac", "AA:BB:CC:DD:EE:09"), js.callback);
        // An address that fails the check errors at once, so event 2 comes from this call even
        // though it is the second one.
        door.openDoor(JsApp.map("mac", "door"), js.callback);
        JsApp.runFor(0);
        assertEquals(new JsApp.Event("openResult",
                Map.of("code", Code.INVALID_MAC, "message", "invalid mac", "extra", 0, "extraMessage", "door")), js.events.get(2));
        // The scan's timeout falls due at 30 s and the unlock's at 31 s, since the unlock was
        // posted after the 1 s run. Events 3 and 4 are therefore the scan's timeout, then the
        // unlock's.
        JsApp.runFor(30);
        assertEquals(new JsApp.Event("openResult", TIMEOUT), js.events.get(4));
        assertTrue(js.callbackArgs.isEmpty());
    }

    @Test
    public void getHelloWorldAnswersAtOnceAsABlockingMethod() throws Exception {
        assertEquals("hello", door.getHelloWorld());
        // getMethod needs the method to be public, and the annotation can be read because
        // ReactMethod here keeps it at runtime.
        assertTrue(QKBleDoorModule.class.getMethod("getHelloWorld").getAnnotation(ReactMethod.class).isBlockingSynchronousMethod());
    }
}

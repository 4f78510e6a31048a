/*
 * Runs one scripted session against both modules. After each call, show advances the main looper
 * by the given seconds, prints everything collected, then clears it so the next call's output
 * stands alone.
 */
package com.torladex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays a JS app on a phone with two locks nearby, and prints what each module method answers.
 * Left out of the plain test run; start it with: mvn -B test -Dtest=BleDoorExample
 */
@RunWith(RobolectricTestRunner.class)
public class BleDoorExample {
    private JsApp js;

    private void show(String call, int seconds) {
        JsApp.runFor(seconds);
        System.out.println("> " + call);
        js.callbackArgs.forEach(args -> System.out.println("  callback " + args));
        js.events.forEach(event -> System.out.println("  event " + event.name() + " " + event.data()));
        js.callbackArgs.clear();
        js.events.clear();
    }

    @Test
    public void run() {
        JsApp.bluetooth(true);
        JsApp.advertise("AA:BB:CC:DD:EE:01", "Door 101", -50);
        JsApp.advertise("AA:BB:CC:DD:EE:02", "Door 102", -70);
        js = new JsApp();

        LMHBleDoorModule lmh = js.module("LMHBleDoor");
        lmh.registerBle1Callback();
        show("LMHBleDoor.registerBle1Callback()", 0);
        lmh.isBleOpen(js.callback);
        show("LMHBleDoor.isBleOpen(cb)", 0);
        // Ten seconds matches the stub manager's scan window, so the lock list arrives before show
        // prints.
        lmh.scanDoor();
        show("LMHBleDoor.scanDoor(), then 10 s", 10);
        // EE:01 was heard by the scan just made, and the 16-character key gives a 16-byte AES key,
        // so this open succeeds.
        lmh.openDoor(JsApp.map("mac", "AA:BB:CC:DD:EE:01", "aes", "0123456789abcdef"), js.callback);
        show("LMHBleDoor.openDoor({mac: AA:BB:CC:DD:EE:01, aes: 0123456789abcdef}, cb)", 0);

        QKBleDoorModule qk = js.module("QKBleDoor");
        qk.isBleOpen(js.callback);
        show("QKBleDoor.isBleOpen(cb)", 0);
        // One second lets the per-result lock lists arrive but stays short of the scan's timeout.
        qk.scanDoor(js.callback);
        show("QKBleDoor.scanDoor(cb), then 1 s", 1);
        // Stopping removes the scan's pending timeout, so no timeout event is left waiting.
        qk.stopScan(js.callback);
        show("QKBleDoor.stopScan(cb)", 0);
        qk.openDoor(JsApp.map("mac", "AA:BB:CC:DD:EE:02"), js.callback);
        show("QKBleDoor.openDoor({mac: AA:BB:CC:DD:EE:02}, cb)", 0);
        System.out.println("> QKBleDoor.getHelloWorld()\n  returns " + qk.getHelloWorld());
    }
}

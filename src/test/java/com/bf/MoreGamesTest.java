/*
 * Checks that firing the more-games menu item hands the jad's MIDlet-Info-URL to the emulator
 * exactly once and ends the MIDlet. Messages are collected from before the start until after the
 * MIDlet is destroyed.
 */
package com.bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Job 20: the main menu's 更多游戏 opens the MIDlet-Info-URL page through platformRequest, then the game quits. */
public class MoreGamesTest extends GameHarness {

    @Test
    public void moreGamesRequestsTheInfoUrlThenQuits() throws Exception {
        final Vector messages = new Vector();
        // The listener is registered before the start so an early request is not missed. A Vector
        // is used because the listener may run on another thread.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                messages.addElement(text);
            }
        });
        startToMenu(false);
        final MIDlet game = (MIDlet) midlet();
        String url = game.getAppProperty("MIDlet-Info-URL");
        assertNotNull("MIDlet-Info-URL from BF.jad", url);
        press(RIGHT);
        // A single right press reaches index 2 because index 1 is skipped when there is no save.
        waitForState("com.bf.render.GameState", "menuIndex", 2, 5000);
        press(FIRE);
        waitUntil("the game destroyed", new Check() {
            public boolean ok() throws Exception {
                // This reads the private destroyed field of javax.microedition.midlet.MIDlet by
                // reflection.
                return ((Boolean) get(MIDlet.class.getName(), game, "destroyed")).booleanValue();
            }
        }, 10000);
        waitUntil("the page request", new Check() {
            public boolean ok() {
                return !messages.isEmpty();
            }
        }, 10000);
        // The pause lets any second request arrive, so the size check below would catch it.
        Thread.sleep(500);
        Vector expected = new Vector();
        expected.addElement("MIDlet requests that the device handle the following URL: " + url);
        assertEquals("one page request", expected, messages);
        assertTrue(MIDletBridge.getCurrentMIDlet() != game);
    }
}

package com.bf.midlet;

// Made once by the BF_MIDlet constructor; nothing reads it.
final class MidletHook {
    MidletHook(BF_MIDlet midlet) {
    }
}

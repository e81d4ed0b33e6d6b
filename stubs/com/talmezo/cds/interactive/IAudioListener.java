// Stand-in for the speech SDK's IAudioListener (native SDK code that can't be had).
package com.talmezo.cds.interactive;

public interface IAudioListener {
}

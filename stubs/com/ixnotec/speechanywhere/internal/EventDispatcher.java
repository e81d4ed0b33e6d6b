// Stand-in for the speech-anywhere SDK's base of its session implementation (SDK code that can't be
// had): the public session API, which SpeechManager implements.
package com.ixnotec.speechanywhere.internal;

import com.ixnotec.speechanywhere.Session;

public abstract class EventDispatcher extends Session {
}

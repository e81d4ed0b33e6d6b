/*
 * Chooses a speech-to-text vendor from user settings and builds the matching SpeechSession. The
 * constructor resolves the vendor and reads only that vendor's connection settings, leaving the
 * other vendor's fields null. createEngine then passes those fields, with the shared user id,
 * specialty and locale, to that vendor's session. When no real engine can run, it returns a
 * NullSession.
 */
package app.speech;

import android.os.Build;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.EnumUtil;

import app.speech2.MModalSession;
import app.speech2.NuanceSession;
import app.speech2.NullSession;
import app.speech2.SpeechSession;

import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;

public final class SpeechEngineFactory {
    private final SpeechVendor vendor;
    private final String userId;
    private final String specialty;
    private final Locale locale;

    private String nuanceGuid;
    private String nuanceUrl;
    private String npiId;

    private String mmodalUrl;
    private String mmodalServer;
    private String mmodalB2bUser;
    private String mmodalB2bPassword;
    private String mmodalDomain;
    private String mmodalFdUser;

    public SpeechEngineFactory(EpicSettings context, Locale locale) {
        this.locale = locale;
        SpeechVendor resolveVendor;

        // The vendor is None unless the SpeechToText security point is Enabled. Otherwise the
        // sttVendor setting is resolved with None as the default; SpeechVendor's values are "1"
        // and "2" for the two real engines.
        if (context.getAccessibility(HaikuSecurityPoint.SpeechToText) == Accessibility.Enabled) {
            resolveVendor = EnumUtil.findByValueOrDefault(
                    SpeechVendor.class,
                    context.getSetting("sttVendor"),
                    SpeechVendor.None
            );
        } else {
            resolveVendor = SpeechVendor.None;
        }

        SpeechVendor vendor = resolveVendor;
        // These asserts run only when assertions are enabled; otherwise a null value is stored as
        // is.
        assert vendor != null;
        this.vendor = vendor;

        String userId = context.getUserID();
        assert userId != null;
        this.userId = userId;
        this.specialty = context.getSetting("sttSpecialty");

        // None reads no vendor settings, so its session gets only the shared values.
        SpeechVendor engine = this.vendor;
        switch (engine) {
            case Nuance:
                this.nuanceGuid = context.getSetting("sttGUID");
                this.nuanceUrl = context.getSetting("NuanceURL");
                this.npiId = context.getSetting("npiID");
                break;
            case MModal:
                this.mmodalUrl = context.getSetting("MModalURL");
                this.mmodalServer = context.getSetting("MModalServer");
                this.mmodalB2bUser = context.getSetting("MModalB2BUser");
                this.mmodalB2bPassword = context.getSetting("MModalB2BPassword");
                this.mmodalDomain = context.getSetting("MModalDomain");
                this.mmodalFdUser = context.getSetting("MModalFDUser");
                break;
        }
    }

    public SpeechSession createEngine() {
        // This is checked before the vendor switch. Nuance needs Build.VERSION_CODES.O (26), so on
        // SDK 24 it gets a NullSession; MModal and None have no minimum.
        if (!this.vendor.supportsAndroidVersion(Build.VERSION.SDK_INT)) {
            return new NullSession(this.userId, this.specialty, this.locale);
        }

        SpeechVendor engine = this.vendor;
        switch (engine) {
            case Nuance:
                return new NuanceSession(
                        this.nuanceGuid,
                        this.nuanceUrl,
                        this.npiId,
                        this.userId,
                        this.specialty,
                        this.locale
                );
            case MModal:
                return new MModalSession(
                        this.mmodalUrl,
                        this.mmodalServer,
                        this.mmodalB2bUser,
                        this.mmodalB2bPassword,
                        this.mmodalDomain,
                        this.mmodalFdUser,
                        this.userId,
                        this.specialty,
                        this.locale
                );
            case None:
                return new NullSession(this.userId, this.specialty, this.locale);
        }

        // All three constants return above; the throw only gives the method an ending, as Java's
        // definite-return rule requires.
        throw new NoWhenBranchMatchedException();
    }

    public SpeechVendor getVendor() {
        return this.vendor;
    }
}

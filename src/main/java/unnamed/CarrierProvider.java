/*
 * Describes one provider entry: an identifying code, a display name, prefix, suffix and cancel
 * strings, an optional note key, and three flags. Gson serializes the fields under the short keys
 * in the annotations. The shorter constructors chain into the eight-argument one, and getProviders
 * builds the fixed catalogue from them. Instances sort and print by display name.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarrierProvider implements Comparable<CarrierProvider> {
    @SerializedName("aaa")
    public String code;
    @SerializedName("aab")
    public String displayName;
    @SerializedName("aai")
    public String noteKey;
    @SerializedName("aad")
    public String forwardPrefix;
    @SerializedName("aae")
    public String forwardSuffix;
    @SerializedName("aaf")
    public String cancelCode;
    @SerializedName("aac")
    public boolean predefined;
    @SerializedName("aag")
    public boolean automatic;
    @SerializedName("aah")
    public boolean defaultProvider;

    /**
     * Used when no values are supplied, for example when Gson instantiates the class before
     * filling fields. It is the only constructor that leaves defaultProvider true, so a JSON
     * object without that key keeps true.
     */
    public CarrierProvider() {
        this.defaultProvider = true;
    }

    public CarrierProvider(String code, String displayName) {
        // Takes the same defaults as the three-argument form, with no note key.
        this(code, displayName, null);
    }

    public CarrierProvider(String code, String displayName, String noteKey) {
        // The short forms are predefined and automatic, with prefix "**21*", suffix "#" and cancel
        // code "##21#".
        this(code, displayName, true, true, "**21*", "#", "##21#", noteKey);
    }

    public CarrierProvider(String code, String displayName, boolean predefined, boolean automatic, String forwardPrefix, String forwardSuffix, String cancelCode) {
        this(code, displayName, predefined, automatic, forwardPrefix, forwardSuffix, cancelCode, null);
    }

    /**
     * Every other constructor ends here, so every instance built through them has defaultProvider
     * false.
     */
    public CarrierProvider(String code, String displayName, boolean predefined, boolean automatic, String forwardPrefix, String forwardSuffix, String cancelCode, String noteKey) {
        this.code = code;
        this.displayName = displayName;
        this.automatic = automatic;
        this.predefined = predefined;
        this.forwardPrefix = forwardPrefix;
        this.forwardSuffix = forwardSuffix;
        this.cancelCode = cancelCode;
        this.defaultProvider = false;
        this.noteKey = noteKey;
    }

    @Override
    public int compareTo(CarrierProvider carrierProvider) {
        // String.valueOf turns a null name into the text "null", so a null displayName sorts as
        // that word instead of throwing. Case is ignored, so "abc" and "ABC" compare equal.
        return String.valueOf(this.displayName).compareToIgnoreCase(String.valueOf(carrierProvider.displayName));
    }

    @Override
    public String toString() {
        // Falls back to the default Object text when the name is null or empty.
        return TextUtils.isEmpty(this.displayName) ? super.toString() : this.displayName;
    }


    /**
     * Builds a new mutable list on every call, in declaration order rather than sorted, so callers
     * can sort it with compareTo. Every entry is predefined. The short-form entries share one
     * prefix, suffix and cancel set, and two entries carry a note key. The rest set their own
     * strings, several of them with automatic false.
     */
    public static List<CarrierProvider> getProviders() {
        ArrayList arrayList = new ArrayList();
        Collections.addAll(arrayList, new CarrierProvider[]{new CarrierProvider("ATTG", "AT&T"), new CarrierProvider("VODA", "Vodafone"), new CarrierProvider("O2GL", "O2"), new CarrierProvider("ORUK", "Orange"), new CarrierProvider("EPLU", "E-Plus"), new CarrierProvider("BELL", "Bell"), new CarrierProvider("TELU", "Telus"), new CarrierProvider("GSMG", "* Standard / Default"), new CarrierProvider("TMOB", "T-Mobile"), new CarrierProvider("TMOU", "T-Mobile (US)", "provider_note_TMOU"), new CarrierProvider("TIMI", "TIM"), new CarrierProvider("BEEL", "Beeline"), new CarrierProvider("MEGA", "MegaFon"), new CarrierProvider("SING", "Singtel"), new CarrierProvider("RMTS", "MTS / MTC"), new CarrierProvider("AIRT", "Airtel India"), new CarrierProvider("TKSL", "Telkomsel"), new CarrierProvider("CGST", "Congstar"), new CarrierProvider("BOOS", "Boost", true, false, "*72", "", "*720"), new CarrierProvider("METR", "Metro PCS", true, false, "*72", "", "*720", "provider_note_METR"), new CarrierProvider("SPRN", "Sprint", true, false, "*72", "", "*720"), new CarrierProvider("VER1", "Verizon (alternative)", true, false, "*72", "", "*720"), new CarrierProvider("USCE", "US Cellular", true, false, "*72", "", "*720"), new CarrierProvider("VIRG", "Virgin Mobile", true, false, "*72", "", "*720"), new CarrierProvider("ATTA", "AT&T (alternative)", true, true, "*21*", "#", "#21#"), new CarrierProvider("CRIC", "Cricket", true, true, "**21*", "", "#21#"), new CarrierProvider("ROGE", "Rogers", true, true, "*21*", "#", "##21#"), new CarrierProvider("VER2", "Verizon", true, false, "*72", "", "*73"), new CarrierProvider("XFIN", "Xfinity Mobile", true, false, "*72", "", "*73"), new CarrierProvider("TELS", "Telstra", true, true, "**21*", "*10#", "##21**10#"), new CarrierProvider("RJIO", "Jio", true, true, "*401*", "", "*402"), new CarrierProvider("IVOD", "Vodafone-Idea", true, true, "**21*", "#", "##002#"), new CarrierProvider("BNSL", "BNSL", true, true, "**21*", "#", "##002#")});
        return arrayList;
    }
}

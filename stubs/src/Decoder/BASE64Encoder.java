// Stand-in for the loose BASE64Encoder jar (package Decoder), which no registry serves: Android's Base64 does
// the encoding, on one line.
package Decoder;

import android.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

// The app's purchase signature check.
package b.v;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Holds the purchase signature check as one static method; the class keeps no state.
 */
public class y {

    /**
     * True only when signature is a valid SHA1withRSA signature of signedData under the base64
     * X.509 RSA public key; an empty input or a signature that does not verify gives false, and a
     * key that can't be read throws IOException.
     */
    public static boolean a(String base64PublicKey, String signedData, String signature) throws IOException {
        // TextUtils.isEmpty also treats null as empty, so a null argument returns false here
        // before any key is parsed.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey publicKey;
        try {
            // Bad base64 makes Base64.decode throw IllegalArgumentException, which is handled
            // together with a spec the RSA factory rejects.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (IllegalArgumentException | InvalidKeySpecException e) {
            // Both kinds of key failure reach the caller as one checked IOException.
            throw new IOException("Invalid key specification: " + e);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide RSA, so its absence is treated as a runtime fault,
            // not as bad input.
            throw new RuntimeException(e);
        }
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Unlike a bad key, an undecodable signature is not an error: it simply does not
            // verify.
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The data is checked as UTF-8 bytes, so the string must match byte for byte what was
            // signed.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(signatureBytes);
        } catch (InvalidKeyException | SignatureException e) {
            // A key the verifier rejects or a malformed signature counts as not verified, not as
            // an error.
            return false;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}

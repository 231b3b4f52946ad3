/*
 * Stand-in for the school's portal server (not the real one). Login: decrypts the RSA-encrypted
 * ID and password with the private key that matches the app's embedded public key.
 */
package portal;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class Login {
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBANA3CrcFWumniD89hyyZUW7JokSbSJiRcrU1YpdAbDRM8p77bZOzCw392OC2rJhn/a5M4n26FZsAXxdrUTO19/3v8bL00OyXNdxGs+6uQdRqVEM78I4T3eVNeLchQbupWE7jMj9r8FP9kWUOY496uvm/kSLOW5ARIXkXHm6yOV55AgMBAAECgYA8oYqRORH8MDjQkY4nQo4gAL8r0zwUkWYhtmX7PVtE75NHEFgcRmrVrDHXXdpslvucIe9iRSm9dSI7o5iFwltwJB5Gv1H62DHAiJAj/qSUdPb02fI4CosrH8Ga9rWe4+pkkaysSJK0NhbWn8gGyc8RjnBKHPS4cyKC3wSTbwFfcQJBAPRDztkvZ3frwfYFv394t63VNTgZjBePiZvVlofFfDuqTM/bFAGZ8GliCAovFUMUA4tor2DDI+EHG3GG+MyTjpcCQQDaN9wXb5boSFKEZa9+g1De5g2FHQEQK4MXypUxb4JtEoCLn73v9U/gOv9ZUuuf7/+FGjloWkSyqmjJfvW3Ai1vAkEAoNctk1Flnk99bpSmXjeNK0fjPUeFOdZoVFa2QjzF6zveTFgDunI1Hg9RH/OU2pCJLPkH0n1sWLanWX/4wCzBjQJAI1CS78ABXgoGQKLsKb86oTf9zCMLfwBrsLf6OQvgwaIS54WsiV7b1F/33w7KTxHZ+kJqM/cX0wo89w7y2PEjRQJAAMRUu+AYLwjgrdgvxJ2tEK+4KgBYf9+jg1l3/vKYOrX/4Qzh2D1PlB4XcGTmOc3TlnSL5Q5DP5OilECRaD4Ghw==";

    static void register(PortalServer portal) {
        portal.route("/api/myacct/login.do", false, Login::login);
    }

    /** Codes: 0 logged in, 2 wrong password, 3 no such user, 4 login expired, 20 reservation pending. */
    static Object login(Req req) throws Exception {
        JSONObject student = req.state.find("students", "id", decrypt(req.param("id")));
        if (student == null) {
            return Reply.code("3", null);
        }
        if (!student.getString("password").equals(decrypt(req.param("password")))) {
            return Reply.code("2", null);
        }
        if (student.getBooleanValue("expired")) {
            return Reply.code("4", null);
        }
        if ("RESERVED".equals(student.getString("studentStatus"))) {
            return Reply.code("20", null);
        }
        JSONObject data = new JSONObject();
        data.put("token", req.state.login(student));
        data.put("studentStatus", student.getString("studentStatus"));
        data.put("error_type", student.getString("error_type"));
        data.put("studentTeachingCenter", student.getString("studentTeachingCenter"));
        data.put("checkStudentInformationStatus", student.getString("checkStudentInformationStatus"));
        return data;
    }

    /** Decrypts a value the app encrypted with RsaUtils (Base64, RSA/ECB/PKCS1Padding). */
    public static String decrypt(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}

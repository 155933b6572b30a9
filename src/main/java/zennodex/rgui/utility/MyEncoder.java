/*
 * Scrambles strings by reversal and character substitution. encodeMail and decode undo each other
 * for an address with one @. encode wraps a raw string in Define keys, reverses it and then
 * replaces separators.
 */
package zennodex.rgui.utility;

import zennodex.rgui.define.Define;

public class MyEncoder {

    //@는 #gol로, .는 #으로

    public static final String encJum = "#";
    public static final String encGol = "#gol";

    public static String encodeMail(String email) {
        if(email==null||email.isEmpty()) return email;
        String[] parts = email.split("@");
        String p2 = reverse(parts[1]);
        String p1 = reverse(parts[0]);
        String encP = p2.replace(".",encJum);

        email = encP + encGol + p1;

        return email;
    }

    public static String decode(String email){

        String[] parts = email.split(encGol);
        String p1 = reverse(parts[0].replace(encJum,"."));
        String p2 = reverse(parts[1]);

        email = p2 + "@" + p1;
        return email;
    }

    public static String reverse(String string) {

        char[] arr = string.toCharArray();
        String temp = "";

        for (int i = arr.length - 1; i >= 0; i--) {
            temp += arr[i];
        }

        return temp;
    }

    public static String encode(String raw) {
        if (raw == null || raw.isEmpty()) return raw;

        // Keys are added and the whole text reversed before :, " and , are replaced, so the
        // replacement text is inserted unreversed.
        String result = Define.encodeKey1 + raw + Define.encodeKey2;
        result = reverse(result);
        result = result.replace(":", Define.encodeKey1);
        result = result.replace("\"", Define.encodeKey2);
        result = result.replace(",", Define.encodeKey3);

        return result;
    }


}

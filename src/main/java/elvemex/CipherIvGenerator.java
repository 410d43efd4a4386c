/*
 * Returns an IV whose length equals the cipher's block size: it fills the IV from SecureRandom,
 * then XORs each byte with the matching byte from the second half of a scratch buffer built from
 * the string's characters.
 */
package elvemex;

import android.text.TextUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * 生成IV值
 */
public class CipherIvGenerator {

    /**
     * 根据字符串生成与分组长度相同的IV
     *
     * @param cipher 密码对象
     * @param num    用于填充的字符串，为空时使用随机数
     */
    public static byte[] generateIv(Cipher cipher, String num) {
        SecureRandom random = new SecureRandom();
        int length = cipher.getBlockSize();
        // Null or empty input is replaced by the text of a random double, so the modulo by
        // num.length() below never divides by zero.
        if (TextUtils.isEmpty(num)) {
            num = String.valueOf(random.nextDouble());
        }
        //两倍分组长度的临时数据
        byte[] temp = new byte[length * 2];
        //定义最后结果值
        byte[] iv = new byte[length];
        random.nextBytes(iv);
        for (int i = 1; i < length * 2; i++) {
            //取字符低7位，后半部分再与首字节按位与
            temp[i] = (byte) (num.codePointAt(i % num.length()) & 0x7f);
            if (i >= length) {
                temp[i] = (byte) (temp[i] & temp[0]);
            }
        }
        for (int i = 0; i < length; i++) {
            iv[i] = (byte) (iv[i] ^ temp[length + i]);
        }
        return iv;
    }

}

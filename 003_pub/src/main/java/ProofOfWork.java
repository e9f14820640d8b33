/*
 * Computes SHA-256 over a secret string followed by the hex text of a nonce, encoded as UTF-8,
 * then counts the result's leading zero bits to test it against a difficulty. The instance holds
 * one MessageDigest, created in the constructor and reset before each hash. Since MessageDigest
 * keeps state between updates, one instance should not hash on two threads at once. Several
 * methods repeat the same digest creation, hashing and bit counting.
 */
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ProofOfWork implements ClientRefresher {

   final MessageDigest digest;
   static final String ALGORITHM = "SHA-256";

   ProofOfWork(CacheKey key) {
      // createDigest returns null after printing the exception when SHA-256 cannot be obtained,
      // and the field then stays null.
      this.digest = this.createDigest();
   }

   /**
    * Adds zero counts from the front and stops after the first non-zero byte, so 00 00 1F gives 8
    * + 8 + 3 = 19; an empty array gives 0.
    */
   static int countLeadingZeroBits(byte[] bytes) {
      int count = 0;

      for(int i = 0; i < bytes.length; ++i) {
         int zeros = leadingZeros(bytes[i]);
         count += zeros;
         if(zeros != 8) {
            break;
         }
      }

      return count;
   }

   static int countZeroBitsPrefix(byte[] bytes) {
      int count = 0;

      for(int i = 0; i < bytes.length; ++i) {
         int zeros = leadingZeros(bytes[i]);
         count += zeros;
         if(zeros != 8) {
            break;
         }
      }

      return count;
   }

   static int leadingZerosOfByte(byte value) {
      int count = 0;
      if(value == 0) {
         count = 8;
      } else {
         // Masking to 0..255 lets the loop stop at the top set bit; negative bytes have bit 7 set
         // and count 0, while 0x10 counts 3.
         int bits = value & 255;
         while((bits & 128) == 0) {
            ++count;
            bits <<= 1;
         }
      }
      return count;
   }

   static int leadingZerosOfByteCopy(byte value) {
      int count = 0;
      if(value == 0) {
         count = 8;
      } else {
         int bits = value & 255;
         while((bits & 128) == 0) {
            ++count;
            bits <<= 1;
         }
      }
      return count;
   }

   static int leadingZeros(byte b) {
      int count = 0;
      if(b == 0) {
         count = 8;
      } else {
         // Count the zero bits above the highest set bit
         for(int val = b & 0xFF; (val & 128) == 0; val <<= 1) {
            ++count;
         }
      }
      return count;
   }

   static int countLeadingZeroBitsCopy(byte[] input) {
      int totalZeros = 0;
      for(int i = 0; i < input.length; ++i) {
         int zeros = leadingZeros(input[i]);
         totalZeros += zeros;
         if(zeros != 8) {
            break;
         }
      }
      return totalZeros;
   }
   public static byte[] computeDigest(ProofOfWork proofOfWork, String secret, long nonce) {
      if (proofOfWork == null) {
         proofOfWork.digestOf(secret, nonce);
      }

      StringBuilder sb = new StringBuilder();
      // Long.toHexString adds no padding and prints negatives in two's complement, so nonce 255
      // gives "ff" and nonce -1 gives sixteen "f" characters.
      sb.append(secret).append(Long.toHexString(nonce));

      // The digest field is shared by every call on this instance, so it is reset before the new
      // input is added.
      proofOfWork.digest.reset();
      try {
         byte[] data = sb.toString().getBytes("UTF-8");
         proofOfWork.digest.update(data);
      } catch (UnsupportedEncodingException ex) {
         // UTF-8 is a charset every Java platform must support, so this catch is not expected to
         // run.
         ex.printStackTrace();
      }

      return proofOfWork.digest.digest();
   }

   static int countLeadingZeroBitsAgain(byte[] bytes) {
      int total = 0;
      int i = 0;

      int zeros;
      while(true) {
         // The loop ends past the last byte or at the first byte with fewer than 8 zeros, whose
         // count is still added before returning.
         if(i < bytes.length) {
            zeros = leadingZeros(bytes[i]);
            total += zeros;
            if(zeros == 8) {
               ++i;
               continue;
            }
         }

         return total;
      }
   }

   static int leadingZerosOfByteAlt(byte value) {
      int bitCount = 0;
      if (value == 0) {
         bitCount = 8;
      } else {
         // Count the zero bits above the highest set bit
         for (int shifted = value & 0xFF; (shifted & 0x80) == 0; shifted <<= 1) {
            bitCount++;
         }
      }
      return bitCount;
   }

   public static byte[] computeDigestAlt(ProofOfWork pow, String secret, long nonce) {
      if (pow == null) {
         pow.newDigest();
      }

      StringBuilder sb = new StringBuilder();
      sb.append(secret);
      sb.append(Long.toHexString(nonce));

      pow.digest.reset();

      try {
         pow.digest.update(sb.toString().getBytes("UTF-8"));
      } catch (UnsupportedEncodingException ex) {
         ex.printStackTrace();
      }

      return pow.digest.digest();
   }

   /**
    * meetsDifficulty and satisfiesTarget hash through this method, so both use the shared digest.
    */
   byte[] digestOf(String secret, long nonce) {
      StringBuilder sb = new StringBuilder();
      sb.append(secret).append(Long.toHexString(nonce));

      digest.reset();

      try {
         byte[] bytes = sb.toString().getBytes("UTF-8");
         digest.update(bytes);
      } catch (UnsupportedEncodingException ex) {
         ex.printStackTrace();
      }

      return digest.digest();
   }
   /**
    * Returns a new digest on each call, or null after printing the exception; the digest field is
    * left unchanged.
    */
   MessageDigest newDigest() {
      try {
         MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
         return digest;
      } catch (NoSuchAlgorithmException ex) {
         ex.printStackTrace();
         return null;
      }
   }

   MessageDigest createDigest() {
      try {
         MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
         return digest;
      } catch (NoSuchAlgorithmException ex) {
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Difficulty counts leading zero bits, not hex digits: 12 needs a zero first byte and a second
    * byte below 0x10.
    */
   boolean meetsDifficulty(int difficulty, String secret, long nonce) {
      byte[] digest = digestOf(secret, nonce);
      int leadingZeros = countLeadingZeroBitsAgain(digest);
      return leadingZeros >= difficulty;
   }
   boolean satisfiesTarget(int difficulty, String secret, long nonce) {
      byte[] hash = this.digestOf(secret, nonce);
      int leadingZeros = countLeadingZeroBitsAgain(hash);
      return leadingZeros >= difficulty;
   }

   MessageDigest createDigestOrNull() {
      try {
         MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
         return digest;
      } catch (NoSuchAlgorithmException ex) {
         ex.printStackTrace();
         return null;
      }
   }

   MessageDigest createDigestFallback() {
      try {
         MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
         return digest;
      } catch (NoSuchAlgorithmException ex) {
         ex.printStackTrace();
         return null;
      }
   }
}

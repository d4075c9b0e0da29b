package sms;

import java.nio.charset.StandardCharsets;

import com.jalrolix.security.CryptoException;
import com.jalrolix.security.PackedDataCodec;

public class SmsCipher
{

  /**
   * Returns the bytes of a hex string (see PackedDataCodec.hexToBytes).
   */
  public static byte[] hexToBytes(String hex) throws CryptoException
  {
    if(hex==null)return null;
    return PackedDataCodec.hexToBytes(hex.getBytes(StandardCharsets.US_ASCII));
  }

}

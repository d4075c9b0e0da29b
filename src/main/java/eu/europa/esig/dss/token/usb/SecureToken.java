package eu.europa.esig.dss.token.usb;

import eu.europa.esig.dss.token.utils.PropertiesUtils;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.jce.X509Principal;

import sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS;
import sun.security.pkcs11.wrapper.CK_TOKEN_INFO;
import sun.security.pkcs11.wrapper.PKCS11;

/**
 * SmartCard class An object of this class is a USB token
 */
public class SecureToken implements Closeable {

  private static final Logger logger = Logger.getLogger(SecureToken.class);

  private static final String PKCS11_KEYSTORE_TYPE = "PKCS11";

  private static final String PKCS11_PROVIDER_NAME = "SecureMetricST3";

  private static final String NEW_PROVIDER = "SunPKCS11-SecureMetricST3";

  private ArrayList tokens;

  private KeyStore store;
  private boolean login = false;

  public SecureToken() {

  }

  /**
   * Initialize the client. This method Should be called at the beginning.
   * Scans the configured PKCS#11 libraries in the Windows system32 folder and
   * collects the tokens present in their slots.
   *
   * @throws Exception
   */
  public SecureToken initialize() throws Exception {
    SecureToken secureToken = new SecureToken();
    String libraries = PropertiesUtils.getResource("libraries");
    setTokens(new ArrayList());
    String[] pkcs11LibraryNames = libraries.split(";");
    for (int i = 0; i < pkcs11LibraryNames.length; i++) {
      String pkcs11LibraryFileName = System.getenv("windir") + "\\system32\\" + pkcs11LibraryNames[i];
      File pkcs11LibraryFile = new File(pkcs11LibraryFileName);
      if (pkcs11LibraryFile.exists()) {
        try {
          CK_C_INITIALIZE_ARGS initArgs = new CK_C_INITIALIZE_ARGS();
          PKCS11 pkcs11 = PKCS11.getInstance(pkcs11LibraryFileName, "C_GetFunctionList", initArgs, false);
          long[] slotList = pkcs11.C_GetSlotList(true);
          if (slotList.length != 0) {
            for (int j = 0; j < slotList.length; j++) {
              try {
                CK_TOKEN_INFO infoToken = pkcs11.C_GetTokenInfo(slotList[j]);
                tokens.add(new Token(pkcs11LibraryFileName, slotList[j], new String(infoToken.label),
                                new String(infoToken.serialNumber)));
              } catch (Exception e) {
              }
            }

          }
        } catch (Exception e) {
        }
      }
    }
    return secureToken;

  }

  /**
   *
   * @param pin : user's pin to access to client.
   * @param token : token to log in to.
   * @return result code: 0 if the library is missing, 1 if the key store can't be created,
   *         2 if loading the key store fails, 3 on success
   */
  public MessageCode loginToken(String pin, Token token) {
    MessageCode code = new MessageCode();

    Security.removeProvider(PKCS11_PROVIDER_NAME);
    Security.removeProvider(NEW_PROVIDER);

    File file = new File(token.getLibName());
    if (!file.exists()) {
      code.setResultCode(0);
      return code;
    } else {
      String config = "name=" + PKCS11_PROVIDER_NAME + "\n" + "library=" + token.getLibName() + "\n" + "slot="
                      + Long.toString(token.getSlot());

      try {
        Provider p = Security.getProvider("SunPKCS11").configure("--" + config);

        Security.addProvider(p);
      } catch (Exception e) {
        logger.error("Have error: ", e);
      }
      try {
        store = KeyStore.getInstance(PKCS11_KEYSTORE_TYPE);
      } catch (Exception e) {
        store = null;
        code.setResultCode(1);
        logger.error("Have error: ", e);
        return code;
      }
      try {

        store.load(null, pin.toCharArray());
        code.setResultCode(3);
        login = true;
      } catch (Exception e) {
        store = null;
        code.setResultCode(2);
        logger.error("Have error: ", e);

      }

    }
    return code;

  }

  @Override
  public void close() throws IOException {
    AuthProvider provider = (AuthProvider) store.getProvider();
    if (provider != null) {
      try {
        provider.logout();
        store = null;
        this.login = false;
      } catch (LoginException e) {
        logger.error("Have error: ", e);
      }
    }
  }

  /**
   * After a client is initialized and the user logged in successfully, the caller can get all the token. By default, every sign token has only one sign
   * certificate - gets all the private key entries in the client
   *
   * @return array of KeyStore.PrivateKeyEntry
   * @throws Exception
   */
  public ArrayList<KeyStore.PrivateKeyEntry> getPrivateKeyEntries() throws Exception {
    ArrayList privateKeyEntries = new ArrayList();
    Enumeration aliasesEnum = store.aliases();
    while (aliasesEnum.hasMoreElements()) {
      String alias = (String) aliasesEnum.nextElement();
      if (store.isKeyEntry(alias)) {
        privateKeyEntries.add(new KeyStore.PrivateKeyEntry((PrivateKey) store.getKey(alias, null), store.getCertificateChain(alias)));
      }
    }
    return privateKeyEntries;
  }

  public ArrayList<Token> getTokens() {
    return this.tokens;
  }

  public void setTokens(ArrayList tokens) {
    this.tokens = tokens;
  }

  public void setStore(KeyStore store) {
    this.store = store;
  }

  public void setLogin(boolean login) {
    this.login = login;
  }

  public KeyStore getStore() {
    return this.store;
  }

  public boolean isLogin() {
    return this.login;
  }

  /**
   * Maps the tokens of the given client by their serial.
   *
   * @param secureToken
   * @return tokens keyed by serial, or null if there are none
   */
  public Map getMapTokens(SecureToken secureToken) throws Exception {
    ArrayList<Token> tokenList = secureToken.getTokens();
    Map mapTokens = new HashMap();
    if (tokenList == null || tokenList.size() <= 0) {
      return null;

    } else {
      for (int i = 0; i < tokenList.size(); i++) {
        Token token = tokenList.get(i);
        mapTokens.put(token.getTokenSerial(), token);
      }
      return mapTokens;
    }
  }

  /**
   * list token name
   *
   * @param mapTokens
   */
  public String[] getListTokenName(Map mapTokens) {
    Collection<Token> tokens = mapTokens.values();
    String[] tokenNames = new String[tokens.size()];
    int i = 0;
    for (Token token : tokens) {
      tokenNames[i++] = token.getTokenName();
    }
    return tokenNames;
  }

  /**
   * @param mapPrivateKeyEntries
   * @throws CertificateEncodingException
   */
  public String[] getListCertName(Map mapPrivateKeyEntries) throws CertificateEncodingException {
    Iterator iterator = mapPrivateKeyEntries.keySet().iterator();
    String[] certNames = new String[mapPrivateKeyEntries.size()];
    int i = 0;
    while (iterator.hasNext()) {
      certNames[i++] = (String) iterator.next();
    }
    return certNames;
  }

  // Maps each private key entry by the CN of its certificate's subject
  public Map getMapPrivateKeyEntries(ArrayList<KeyStore.PrivateKeyEntry> privateKeyEntries) throws Exception {
    Map mapPrivateKeyEntries = new HashMap();
    for (int i = 0; i < privateKeyEntries.size(); i++) {
      KeyStore.PrivateKeyEntry privateKeyEntry = privateKeyEntries.get(i);
      X509Certificate x509Certificate = (X509Certificate) privateKeyEntry.getCertificate();
      X509Principal principal = PrincipalUtil.getSubjectX509Principal(x509Certificate);
      mapPrivateKeyEntries.put((String) principal.getValues(X509Principal.CN).firstElement(), privateKeyEntries.get(i));
    }
    return mapPrivateKeyEntries;
  }

}

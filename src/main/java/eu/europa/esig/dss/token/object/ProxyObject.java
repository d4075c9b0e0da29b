/*
 * Holds a proxy's address, port, user name and password. The no-argument constructor leaves the
 * strings null and the port 0, and with no setters every value is fixed when the object is built.
 */
package eu.europa.esig.dss.token.object;

public class ProxyObject {

    private String address;
    private int port;
    private String username;
    private String password;

    public ProxyObject() {
    }

    public ProxyObject(String address, int port, String username, String password) {
        this.address = address;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}

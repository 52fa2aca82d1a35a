/*
 * A token string with a revoked flag that starts false.
 */
package cn.valnetia.electronic.app.personal.event;

public class TokenInfo {
    private boolean revoked;
    private String token;
    public boolean isRevoked() { return revoked; }
    public void setRevoked(boolean revoked) { this.revoked = revoked; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}

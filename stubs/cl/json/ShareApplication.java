// Stand-in for react-native-share's interface: the application names its FileProvider authority.
package cl.json;

public interface ShareApplication {
    String getFileProviderAuthority();
}

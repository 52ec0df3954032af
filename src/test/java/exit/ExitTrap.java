package exit;

import java.security.Permission;

/**
 * Turns System.exit into a SecurityException that notes the status, so that a test can press an
 * app's exit button. It lives outside the app's package, which Robolectric instruments.
 */
public class ExitTrap extends SecurityManager
{
    public volatile int status = -1;

    /**
     * Every other permission is allowed, so installing this blocks only System.exit.
     */
    @Override
    public void checkPermission(Permission permission)
    {
    }

    @Override
    public void checkExit(int status)
    {
        // The status is kept before throwing, so the test can read it after catching the
        // exception.
        this.status = status;
        throw new SecurityException("exit " + status);
    }
}

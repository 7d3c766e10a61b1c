/*
 * Stand-in for the Avocarrot SDK's obfuscated configuration interface (stubs/): the ad network is
 * not part of this project.
 */
package com.avocarrot.androidsdk;

public interface i {

    void a(Boolean enabled, String level);
}

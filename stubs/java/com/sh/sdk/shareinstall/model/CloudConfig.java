// Stand-in for the ShareInstall SDK's cloud config model, which no registry serves; no caller
// reads a field of it.
package com.sh.sdk.shareinstall.model;

public class CloudConfig {
}

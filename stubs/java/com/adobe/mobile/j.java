// Stand-in for the Adobe Mobile SDK (com.adobe.mobile, obfuscated names), which no registry serves.
// j is a lifecycle data callback type, only ever passed as null.
package com.adobe.mobile;

public interface j {
}

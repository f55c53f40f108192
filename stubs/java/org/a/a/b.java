// Stand-in for an obfuscated JSON/XML library (org.a.a) that no registry serves under these names:
// b is its parse exception.
package org.a.a;

public class b extends Exception {
	public b(String message) {
		super(message);
	}
}

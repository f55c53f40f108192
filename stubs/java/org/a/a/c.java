// Stand-in for an obfuscated JSON/XML library (org.a.a) that no registry serves under these names:
// c is its JSON object.
package org.a.a;

import org.json.JSONObject;

public class c extends JSONObject {
}

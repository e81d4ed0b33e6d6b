// Stands in for the camera decoder SDK's raw codeword data (vendor library, not on Maven Central).
package com.quasavex.util;

public class CodewordData {
}

// Stand-in for the QQ SDK's UiError: a failed QQ call (see Tencent); the stand-in never fails.
package com.tencent.tauth;

public class UiError {
}

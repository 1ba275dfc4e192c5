/*
 * Builds and checks the intents for logging in through the Facebook app. createLoginIntent fills
 * in a login-dialog request and adds basic_info when it is needed. It keeps the intent only if an
 * activity resolves it and that activity's package passes hasValidSignature. isServiceDisabled
 * reads the reply to such a request. withBasicInfo checks the write scopes in writePermissions
 * together with the publish and manage prefixes.
 */
package com.torvonix.android.common.share.provider.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Set;

final class FacebookIntents
{
  /**
   * Write scopes that, like names starting with publish or manage, make withBasicInfo return the
   * list unchanged.
   */
  private static final Set writePermissions = new WriteScopeSet();

  /**
   * authType is sent as WRITE_PRIVACY, and a null or empty value is sent as SELF. The protocol
   * version set here is the one isServiceDisabled later matches.
   */
  static Intent createLoginIntent(Context context, String applicationId, ArrayList permissions, String authType)
  {
    Intent intent = new Intent().setAction("com.facebook.platform.PLATFORM_ACTIVITY").addCategory("android.intent.category.DEFAULT").putExtra("com.facebook.platform.protocol.PROTOCOL_VERSION", 20121101).putExtra("com.facebook.platform.protocol.PROTOCOL_ACTION", "com.facebook.platform.action.request.LOGIN_DIALOG").putExtra("com.facebook.platform.extra.APPLICATION_ID", applicationId).putStringArrayListExtra("com.facebook.platform.extra.PERMISSIONS", withBasicInfo(permissions)).putExtra("com.facebook.platform.extra.WRITE_PRIVACY", TextUtils.isEmpty(authType) ? "SELF" : authType);

    if (intent != null) {
      // Flags 0 resolve the activity Android would launch for this intent. With no match, or a
      // package failing the signature check, the method returns null.
      ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);

      if ((resolveInfo == null) || (!hasValidSignature(context, resolveInfo.activityInfo.packageName))) {
        intent = null;
      }

    }

    return intent;
  }

  // Returns the list unchanged if it already holds basic_info or a publish permission,
  // otherwise a copy with basic_info added.
  private static ArrayList withBasicInfo(ArrayList permissions) {
    ArrayList permissionsWithBasicInfo;
    // Examples: [email] gives a new list [email, basic_info]. [email, publish_actions] or
    // [create_event] is returned as is. A null or empty list gives [basic_info].
    if ((permissions != null) && (!permissions.isEmpty())) {
      for (String scope : (ArrayList<String>) permissions) {
        if (((scope != null) && ((scope.startsWith("publish")) || (scope.startsWith("manage")) || (writePermissions.contains(scope)))) || ("basic_info".equals(scope))) {
          return permissions;
        }
      }

      permissionsWithBasicInfo = new ArrayList(permissions);
    } else {
      permissionsWithBasicInfo = new ArrayList();
    }

    permissionsWithBasicInfo.add("basic_info");

    return permissionsWithBasicInfo;
  }

  // Accepts only a package signed with the Facebook app's certificate (64 = GET_SIGNATURES).
  static final boolean hasValidSignature(Context context, String packageName) {
    PackageInfo packageInfo;
    try {
      packageInfo = context.getPackageManager().getPackageInfo(packageName, 64);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return false;
    }

    Signature[] signatures = packageInfo.signatures;

    // One matching signature is enough; a package with no match returns false.
    for (Signature signature : signatures) {

      if (signature
        .toCharsString()
        .equals(
        "30820268308201d102044a9c4610300d06092a864886f70d0101040500307a310b3009060355040613025553310b3009060355040813024341311230100603550407130950616c6f20416c746f31183016060355040a130f46616365626f6f6b204d6f62696c653111300f060355040b130846616365626f6f6b311d301b0603550403131446616365626f6f6b20436f72706f726174696f6e3020170d3039303833313231353231365a180f32303530303932353231353231365a307a310b3009060355040613025553310b3009060355040813024341311230100603550407130950616c6f20416c746f31183016060355040a130f46616365626f6f6b204d6f62696c653111300f060355040b130846616365626f6f6b311d301b0603550403131446616365626f6f6b20436f72706f726174696f6e30819f300d06092a864886f70d010101050003818d0030818902818100c207d51df8eb8c97d93ba0c8c1002c928fab00dc1b42fca5e66e99cc3023ed2d214d822bc59e8e35ddcf5f44c7ae8ade50d7e0c434f500e6c131f4a2834f987fc46406115de2018ebbb0d5a3c261bd97581ccfef76afc7135a6d59e8855ecd7eacc8f8737e794c60a761c536b72b11fac8e603f5da1a2d54aa103b8a13c0dbc10203010001300d06092a864886f70d0101040500038181005ee9be8bcbb250648d3b741290a82a1c9dc2e76a0af2f2228f1d9f9c4007529c446a70175c5a900d5141812866db46be6559e2141616483998211f4a673149fb2232a10d247663b26a9031e15f84bc1c74d141ff98a02d76f85b2c8ab2571b6469b232d8e768a7f7ca04f7abe4a775615916c07940656b58717457b42bd928a2"))
      {
        return true;
      }
    }
    return false;
  }

  static boolean isServiceDisabled(Intent data) {
    // The version defaults to 0 when absent, so a reply without it never counts as disabled.
    int protocolVersion = data.getIntExtra("com.facebook.platform.protocol.PROTOCOL_VERSION", 0);

    String errorType = data.getStringExtra("com.facebook.platform.status.ERROR_TYPE");

    return (20121101 == protocolVersion) && ("ServiceDisabled".equals(errorType));
  }
}

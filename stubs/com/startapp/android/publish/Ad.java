// Stand-in for the StartApp ads SDK's ad type. See README.
package com.startapp.android.publish;

public class Ad {
}

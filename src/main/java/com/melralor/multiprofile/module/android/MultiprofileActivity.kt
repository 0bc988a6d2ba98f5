/*
 * Activity class that this module opens when its list must be shown over another module.
 */
package com.melralor.multiprofile.module.android

import com.melralor.core.implementations.MooActivity

class MultiprofileActivity : MooActivity() {
}

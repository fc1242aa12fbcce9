// Stand-in for EtsyBlur's BlurDialogFragment (com.ms-square:etsyblur is served by no registry here):
// a plain androidx DialogFragment, drawn without the blurred backdrop.
package com.ms_square.etsyblur

import androidx.fragment.app.DialogFragment

open class BlurDialogFragment : DialogFragment()

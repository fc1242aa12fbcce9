// Stand-in for EtsyBlur's AsyncPolicy (not served here): the type the app holds its policy as.
package com.ms_square.etsyblur

interface AsyncPolicy

// Stand-in for Checkout.com Frames' Environment (Frames is not served here): which Checkout.com
// environment a client talks to.
package com.checkout.android_sdk.Utils

enum class Environment {
    LIVE
}

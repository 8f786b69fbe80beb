// Stand-in for firebase-common-ktx, which no registry serves: the Firebase receiver object that
// the ktx extensions hang on.
package com.google.firebase.ktx

object Firebase

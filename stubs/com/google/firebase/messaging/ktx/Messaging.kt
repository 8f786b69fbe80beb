// Stand-in for firebase-messaging-ktx, which no registry serves: Firebase.messaging hands on to
// the real firebase-messaging.
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()

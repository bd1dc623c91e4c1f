// Stand-in for Play services' Task (an AAR): a task that has succeeded.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T>(val result: T) {
    val isSuccessful = true
    fun addOnCompleteListener(listener: OnCompleteListener<T>) = listener.onComplete(this)
}

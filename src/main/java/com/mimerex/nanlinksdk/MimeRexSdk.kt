package com.mimerex.nanlinksdk

import com.mimerex.nanlinksdk.interfaces.IFoundation
import com.mimerex.nanlinksdk.queue.MsgLooper
import com.mimerex.nanlinksdk.utils.LogUtil

/**
 *@Desc mimerex sdk
 */
class MimeRexSdk {
    /**
     * The adapter is held in the companion object, so every MimeRexSdk instance shares the last
     * one set.
     */
    companion object {
        //foundation
        internal var foundation: IFoundation? = null
            get() =  field
            set(fd) { field = fd}
    }

    /**
     * sdk debug
     */
    fun debug(b: Boolean) : MimeRexSdk {
        LogUtil.ISDEBUG = b
        return this
    }

    /**
     * api adapter
     */
    fun foundation(fd: IFoundation) : MimeRexSdk {
        foundation = fd
        return this
    }

    /**
     * sdk init
     */
    fun init() {
        // foundation() must be called before init(); otherwise init throws and the message looper
        // never starts.
        if (foundation == null) {
            throw Exception("Foundation not found!")
        }
        MsgLooper.loop()
    }

}

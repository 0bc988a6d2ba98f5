package com.melralor.loginws.module.data.loginWS

import com.melralor.core.utils.Mapper
import com.melralor.loginws.module.data.UserEntity

    /**
     * Mapper for the api response, passes it through unchanged
     */
    internal class LoginDataMapper : Mapper<UserEntity, UserEntity>() {
        /**
         * Identity mapping: the UserEntity returned is the same instance received.
         */
        override fun mapFrom(from: UserEntity): UserEntity {

            return from
        }
    }

/*
 * Describes the login call. setLoginParams turns credentials and device details into the request
 * map. The MooApi base is given the auth/login path, UserEntity as serializer and contract, and a
 * LoginDataMapper that returns the decoded user unchanged. The companion also holds two canned
 * bodies shaped like the login reply.
 */
package com.melralor.loginws.module.data.loginWS

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.loginws.module.data.UserEntity

import kotlinx.serialization.KSerializer

class LoginAPI : MooApi<UserEntity, UserEntity>() {

    companion object {
        /**
         * Sample reply with three roles: student, professor and administrator. Each role has an
         * id, a keyRoleName, a mooToken, a configuration and an empty configurations list.
         */
        const val multiRoleResponse = "{\"response\":{\"data\":{\"name\":\"Pat Example\",\"roles\":[{\"id\":\"1\",\"keyRoleName\":\"student\",\"mooToken\":\"eyJ1c2VySWQiOiIyMDQ3NjIwOSIsInJvbGUiOiJzdHVkZW50Iiwicm9sZUlkIjoiMSIsInVzZXJuYW1lIjoiamhvbi53YWxrZXJAbW9vZndkLmNvbSIsImRldmljZUlkIjoiZjBiMmZmMjBmYmI5MzBhMiJ9.Y9ELhw8IgLkGNIDWlk+h0ZiCoV2yC9EgOqckPdwZmR4=\",\"configuration\":\"student\",\"configurations\":[]},{\"id\":\"2\",\"keyRoleName\":\"professor\",\"mooToken\":\"eyJ1c2VySWQiOiIyMDQ3NjIwOSIsInJvbGUiOiJzdHVkZW50Iiwicm9sZUlkIjoiMSIsInVzZXJuYW1lIjoiamhvbi53YWxrZXJAbW9vZndkLmNvbSIsImRldmljZUlkIjoiZjBiMmZmMjBmYmI5MzBhMiJ9.Y9ELhw8IgLkGNIDWlk+h0ZiCoV2yC9EgOqckPdwZmR4=\",\"configuration\":\"professor\",\"configurations\":[]},{\"id\":\"3\",\"keyRoleName\":\"administrator\",\"mooToken\":\"eyJ1c2VySWQiOiIyMDQ3NjIwOSIsInJvbGUiOiJzdHVkZW50Iiwicm9sZUlkIjoiMSIsInVzZXJuYW1lIjoiamhvbi53YWxrZXJAbW9vZndkLmNvbSIsImRldmljZUlkIjoiZjBiMmZmMjBmYmI5MzBhMiJ9.Y9ELhw8IgLkGNIDWlk+h0ZiCoV2yC9EgOqckPdwZmR4=\",\"configuration\":\"administrator\",\"configurations\":[]}]}}}"
        /**
         * Same shape, but with only the student role.
         */
        const val simpleRoleResponse = "{\"response\":{\"data\":{\"name\":\"Pat Example\",\"roles\":[{\"id\":\"1\",\"keyRoleName\":\"student\",\"mooToken\":\"eyJ1c2oppoopkljklo\",\"configuration\":\"student\",\"configurations\":[]}]}}}"

        fun setLoginParams(
            username: String,
            password: String,
            deviceName: String,
            deviceIp: String,
            selectionType: String?,
            deviceId: String
        ): Map<String, Any> {

            // mutableMapOf keeps insertion order, so the keys come out as username, password,
            // deviceName, deviceIp, the optional selectionType, then deviceId.
            val params: MutableMap<String, Any> = mutableMapOf()
            params["username"] = username
            params["password"] = password
            params["deviceName"] = deviceName
            params["deviceIp"] = deviceIp

            // selectionType is sent only when it is non-blank and not exactly "KEY_". For example,
            // null, "  " and "KEY_" are all dropped, while "KEY_STUDENT" is kept. Passing this
            // check also smart-casts it to String, so it fits the map.
            if (!selectionType.isNullOrBlank() && selectionType != "KEY_") {
                params["selectionType"] = selectionType
            }
            params["deviceId"] = deviceId

            return params
        }
    }

    override val endpoint = "auth/login"

    override val entity = UserEntity.serializer()

    override val mapper: Mapper<UserEntity, UserEntity>? = LoginDataMapper()

    override val contract: KSerializer<UserEntity> = UserEntity.serializer()
}

/*
 * Describes the social/list endpoint to the MooApi base class by supplying its path, an entity
 * serializer, a contract serializer, a mapper and a mock response. The contract type SocialDataZ
 * wraps a list of SocialEntityZ records. SocialListDataMapper converts that contract into the
 * SocialData entity.
 */
package com.melralor.social.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.social.module.data.SocialData
import kotlinx.serialization.Serializable

class SocialListAPI : MooApi<SocialData, SocialListAPI.SocialDataZ>() {

    companion object {
        /**
         * Builds a new empty map on every call, so callers can add request parameters without
         * sharing state.
         */
        fun setSocialListParams(): MutableMap<String, Any> {
            val map = mutableMapOf<String, Any>()

            return map
        }

        // Sample payload served as the mock response
        const val response = """{"response":{"data":{"list":[{"accountName":"#ExampleOrg","socialNetwork":"Facebook","socialNetworkImage":"https://images-eu.ssl-images-amazon.com/images/I/21-leKb-zsL.png","accountUrl":"https://www.facebook.com/exampleorg","accountScheme":"fb://profile/1000000000000001"},{"accountName":"#Main","socialNetwork":"Linkedin","socialNetworkImage":"https://www.youthemployment.org.uk/dev/wp-content/uploads/2015/01/linkedin-career-advice-600x300.png","accountUrl":"https://www.linkedin.com/","accountScheme":"fb://profile/1000000000000002"},{"accountName":"#Main","socialNetwork":"WhatsApp","socialNetworkImage":"https://www.xda-developers.com/files/2017/04/WhatsApp.png","accountUrl":"https://www.whatsapp.com","accountScheme":"fb://profile/1000000000000002"},{"accountName":"#Main","socialNetwork":"Twitter ","socialNetworkImage":"https://akm-img-a-in.tosshub.com/indiatoday/images/story/201902/3uFY0wpD_400x400.jpeg?dk9oqJ..p9sWRSmVIr6iKzTe2FazxMHI ","accountUrl":"https://twitter.com/exampleorg","accountScheme":"fb://profile/1000000000000002"},{"accountName":"#ExampleOrg","socialNetwork":"Instagram","socialNetworkImage":"https://fdn.gsmarena.com/imgroot/news/18/03/instagram-timeline-changes/-728/gsmarena_001.jpg ","accountUrl":"https://www.instagram.com/exampleorg","accountScheme":"fb://profile/1000000000000003"}]}}}"""
    }

    override val endpoint = "social/list"
    override val entity = SocialData.serializer()
    /**
     * The type arguments run contract first, entity second, the reverse order of those given to
     * MooApi.
     */
    override val mapper: Mapper<SocialDataZ, SocialData> = SocialListDataMapper()
    override val contract = SocialDataZ.serializer()
    override val mockResponse = MockResponse(response)

    /**
     * kotlinx.serialization matches JSON keys to property names, so renaming a property changes
     * the wire format.
     */
    @Serializable
    data class SocialDataZ(var list: MutableList<SocialEntityZ>)

    /**
     * Only accountScheme accepts JSON null. Every property lacks a default, so a missing key fails
     * decoding.
     */
    @Serializable
    data class SocialEntityZ(
            var accountName: String,
            var socialNetwork: String,
            var socialNetworkImage: String,
            var accountUrl: String,
            var accountScheme: String?
    )

}

/*
 * Describes one remote call for terms-and-conditions content by filling in the hooks of MooApi: an
 * endpoint path, a kotlinx serializer for the domain type Data, a serializer for the wire type
 * DataZ, and a mapper typed over DataZ and Data. DataZ mirrors the inner "data" object of the
 * sample payload kept in the class, whose five keys match its five properties one for one. The
 * companion object only builds request parameter maps and holds no state. Each WidgetApi instance
 * creates its own mapper, so instances share nothing.
 */
package com.melralor.termsconditions.module.data.detail

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.termsconditions.module.data.Data
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The generic arguments pair the domain type Data with the nested wire type DataZ. That is the
 * same order in which entity and contract are declared below, so a change to either type must be
 * made in both places.
 */
class WidgetApi : MooApi<Data, WidgetApi.DataZ>() {

    /**
     * The path is relative and has no leading slash, and no host is given here. Whatever joins it
     * to a base address lives outside this class, so the path keeps exactly this spelling.
     */
    override val endpoint: String = "serviceAgreement/get"
    override val entity: KSerializer<Data> = Data.serializer()
    /**
     * A new TermsConditionsDataMapper is built for each WidgetApi. The Mapper<DataZ, Data> type
     * ties it to the two serializers: the input side matches contract and the output side matches
     * entity.
     */
    override val mapper: Mapper<DataZ, Data> = TermsConditionsDataMapper()
    /**
     * This describes the wire shape, the inner object under "response" → "data" in the sample
     * payload, and not the outer wrapper. If the server nests fields differently, this class must
     * change to match.
     */
    override val contract: KSerializer<DataZ> = DataZ.serializer()

    // Sample payload for this endpoint
    private var response = "{\n" +
            "    \"response\": {\n" +
            "        \"data\": {\n" +
            "            \"type\": \"HTML_CONTENT\",\n" +
            "            \"content\": \"</br><center><b>DECLARA&Ccedil;&Atilde;O DE PRIVACIDADE DO USU&Aacute;RIO </b></center></br><p>ESCOPO E &Acirc;MBITO</p><p>A Faculdade Exemplo se preocupa com a privacidade de seus clientes e, por isso, trabalha para garantir a prote&ccedil;&atilde;o dessas informa&ccedil;&otilde;es. Esta Declara&ccedil;&atilde;o de Privacidade aplica-se &agrave; coleta de informa&ccedil;&otilde;es pessoais disponibilizadas pelos clientes que utilizam nosso aplicativo para celular, sites e outros produtos e servi&ccedil;os on-line e/ou atrav&eacute;s de outras intera&ccedil;&otilde;es e comunica&ccedil;&otilde;es que estabelece conosco.</p><p>INFORMA&Ccedil;&Otilde;ES COLETADAS</p><p>N&oacute;s coletamos informa&ccedil;&otilde;es que voc&ecirc; nos envia diretamente ao registrar-se ou modificar sua conta, solicitar servi&ccedil;os, entrar em contato com o atendimento ao cliente ou comunicar-se conosco. As informa&ccedil;&otilde;es podem incluir: nome, e-mail, telefone, endere&ccedil;o para correspond&ecirc;ncia, foto do perfil, m&eacute;todo de pagamento e outros dados que optar por fornecer.</p><p>Tamb&eacute;m coletamos informa&ccedil;&otilde;es relacionadas aos servi&ccedil;os solicitados por voc&ecirc; pelo aplicativo, incluindo, mas n&atilde;o se limitando a tipo de servi&ccedil;o, n&uacute;mero de protocolo, data e hora e valor cobrado.</p><p>Podemos, ainda, coletar informa&ccedil;&otilde;es sobre seu dispositivo m&oacute;vel incluindo, por exemplo, modelo do hardware, sistema operacional e vers&atilde;o, nomes e vers&otilde;es de arquivos, idioma de prefer&ecirc;ncia, identificador exclusivo do dispositivo, identificadores de publicidade, n&uacute;mero de s&eacute;rie, informa&ccedil;&otilde;es referentes ao movimento do dispositivo e informa&ccedil;&otilde;es de rede.</p> <p>Para coletar informa&ccedil;&otilde;es fazemos uso de cookies, pixel tags e tecnologias similares que criam e mant&ecirc;m identificadores exclusivos.</p> <p>PERMISS&Otilde;ES DA PLATAFORMA</p> <p>Atualmente as plataformas para dispositivos m&oacute;veis (iOS, Android etc.) apresentam sistemas de autoriza&ccedil';&atilde;o pr&eacute;via para compartilhamento de dados. Desta forma, ao utilizar nosso aplicativo pela primeira vez voc&ecirc; poder&aacute; receber alertas de consentimento enviados por estas plataformas. A plataforma iOS, por exemplo, solicita autoriza&ccedil;&atilde;o para acesso de dados no momento da primeira utiliza&ccedil;&atilde;o do aplicativo, enquanto os dispositivos Android notificar&atilde;o sobre as autoriza&ccedil;&otilde;es solicitadas pelo aplicativo antes de us&aacute;-lo pela primeira vez e o uso do aplicativo servir&aacute; como consentimento.</p> <p>USO DAS INFORMA&Ccedil;&Otilde;ES</p> <p>A Faculdade Exemplo utiliza suas informa&ccedil;&otilde;es para fornecer servi&ccedil;os personalizados, garantir a melhor qualidade destes servi&ccedil;os e facilitar a comunica&ccedil;&atilde;o entre voc&ecirc; e nossa equipe.</p> <p>COMPARTILHAMENTO DE INFORMA&Ccedil;&Otilde;ES</p> <p>O compartilhamento de informa&ccedil;&otilde;es apenas ocorrer&aacute; de acordo com o permitido por Lei ou nos casos previstos nesta Declara&ccedil;&atilde;o de Privacidade, das seguintes formas:</p> <p> <li>Na hip\u00f3tese de voc\u00ea utilizar redes sociais ou f\u00f3runs abertos para realizar coment\u00e1rios, postagens e publica\u00e7\u00f5es em geral, que podem ser facilmente acessadas pelo p\u00fablico;</li></p><p><li>Com fornecedores, consultores, parceiros de marketing e outros prestadores de servi&ccedil;os que precisam acessar as informa&ccedil;&otilde;es para execu&ccedil;&atilde;o do trabalho em nosso nome;</p></li><p><li>Na hip&oacute;tese de sermos compelidos &agrave; fornecer os dados em raz&atilde;o de solicita&ccedil;&atilde;o apresentada por autoridade competente, desde que a divulga&ccedil;&atilde;o esteja de acordo ou seja exigida conforme leis, regulamentos ou processos legais;</p></li><p><li>Para proteger os direitos, propriedade ou seguran&ccedil;a da Faculdade Exemplo em decorr&ecirc;ncia de a&ccedil;&otilde;es desrespeitosas de sua parte no que tange ao quanto disposto em nossos contratos de Usu&aacute;rio ou Termos de Servi&ccedil;os;</p></li><p><li>Nas hip&oacute;teses de negocia&ccedil;&otilde;es de fus&atilde;o, venda de ativos da empresa, consolida&ccedil;&atilde;o ou restrutura&ccedil;&atilde;o, financiamento ou aquisi&ccedil;&atilde;o dos nossos neg&oacute;cios, em todo ou em parte, por outra empresa;</p></li><p><li>Mediante pr&eacute;via notifica&ccedil;&atilde;o e consentimento de sua parte; e</p></li><p><li>De forma agregada e/ou an&ocirc;nima que n&atilde;o possa ser usada para identific&aacute;-lo.</p></li> <p>RECURSOS DE COMPARTILHAMENTO SOCIAL</p> <p>Os Servi&ccedil;os podem integrar recursos de compartilhamento social e outras ferramentas relacionadas, que lhe permitem compartilhar a&ccedil;&otilde;es relacionadas aos nossos Servi&ccedil;os com outros aplicativos, sites ou m&iacute;dias e vice-versa. O uso de tais recursos permite o compartilhamento de informa&ccedil;&otilde;es com seus amigos ou o p&uacute;blico, dependendo das configura&ccedil;&otilde;es estabelecidas com o servi&ccedil;o de compartilhamento social.</p> <p>An&aacute;lise e servi&ccedil;os de publicidade fornecidos por terceiros</p> <p>Podemos permitir que terceiros nos forne&ccedil;am servi&ccedil;os de medi&ccedil;&atilde;o de p&uacute;blico e an&aacute;lise para divulga&ccedil;&atilde;o de an&uacute;ncios na internet em nosso nome, al&eacute;m de rastrear e comunicar o desempenho dos referidos an&uacute;ncios. Estas entidades podem usar&nbsp;<em>cookies, web beacons</em>, SDKs e outras tecnologias para identificar seu dispositivo quando em visita ao site e ao utilizar os Servi&ccedil;os ou quando em visita a outros sites e servi&ccedil;os no ambiente on-line. Para obter mais informa&ccedil;&otilde;es sobre as tecnologias e prestadores de servi&ccedil;os mencionados, consulte a nossa Declara&ccedil;&atilde;o referente ao uso de&nbsp;<em>cookies</em>.</p> <p>INFORMA&Ccedil;&Otilde;ES DA CONTA</p> <p>As informa&ccedil;&otilde;es relacionadas a sua conta podem ser alteradas por voc&ecirc; a qualquer momento, via aplicativo ou acesso on-line. Caso deseje cancelar sua conta, basta desinstalar o aplicativo. Em caso de cancelamento de conta, poderemos manter determinadas informa&ccedil;&otilde;es a seu respeito, conforme exig&ecirc;ncia legal, ou para fins leg&iacute;timos de neg&oacute;cios, na extens&atilde;o permitida em lei. Por exemplo, se houver suspeita de fraude ou viola&ccedil;&atilde;o aos Termos de Uso do Aplicativo, poderemos optar por solucionar a quest&atilde;o antes de excluir suas informa&ccedil;&otilde;es</p> <p>DIREITOS DE ACESSO</p> <p>A Faculdade Exemplo se compromete a cumprir com as solicita&ccedil;&otilde;es do usu&aacute;rio referentes ao acesso, corre&ccedil;&atilde;o e/ou exclus&atilde;o dos dados pessoais armazenados em conformidade com a legisla&ccedil;&atilde;o aplic&aacute;vel.</p> <p>INFORMA&Ccedil;&Otilde;ES REFERENTES &Agrave; LOCALIZA&Ccedil;&Atilde;O</p> <p>Nosso aplicativo conta com dados de localiza&ccedil;&atilde;o para melhorar a presta&ccedil;&atilde;o de servi&ccedil;os. Para tanto, pedimos autoriza&ccedil;&atilde;o ao seu dispositivo para coleta de dados de sua localiza&ccedil;&atilde;o exata. Se voc&ecirc; inicialmente permitir a coleta destas informa&ccedil;&otilde;es, voc&ecirc; poder&aacute; desativar essa permiss&atilde;o posteriormente alterando as configura&ccedil;&otilde;es de localiza&ccedil;&atilde;o no seu dispositivo m&oacute;vel. No entanto, esta op&ccedil;&atilde;o limitar&aacute; a capacidade de uso de certos recursos oferecidos por nossos Servi&ccedil;os.</p> <p><em>COOKIES</em>&nbsp;E PUBLICIDADE</p> <p>A fim de oferecer e prestar um servi&ccedil;o personalizado e pessoal, n&oacute;s podemos utilizar cookies para armazenar e ajudar a rastrear informa&ccedil;&otilde;es sobre voc&ecirc;.</p> <p><em>Cookies</em>&nbsp;s&atilde;o conjuntos de dados que s&atilde;o enviados ao seu navegador por um servidor web e armazenados no disco r&iacute;gido do seu computador e s&atilde;o utilizados para identificar e armazenar informa&ccedil;&otilde;es sobre os usu&aacute;rios.</p> <p>A utiliza&ccedil;&atilde;o de&nbsp;<em>cookies</em>&nbsp;&eacute; relativamente padronizada. A maioria dos navegadores est&aacute; incialmente configurado para aceitar&nbsp;<em>cookies</em>. Por&eacute;m, caso prefira, voc&ecirc; pode configurar seu navegador para notific&aacute;-lo quando receber um&nbsp;<em>cookie</em>, ou ainda para recus&aacute;-lo. Compreenda que alguns recursos de v&aacute;rios sites podem n&atilde;o funcionar adequadamente caso voc&ecirc; opte por n&atilde;o aceitar&nbsp;<em>cookies</em>.</p> <p>ALTERA&Ccedil;&Otilde;ES &Agrave; DECLARA&Ccedil;&Atilde;O</p> <p>Essa Declara&ccedil;&atilde;o de Privacidade pode ser alterada a qualquer momento. Se nossas pr&aacute;ticas forem alteradas significativamente, publicaremos as referidas altera&ccedil;&otilde;es. Esta Declara&ccedil;&atilde;o de Privacidade passa a vigorar a partir de 22 de maio de 2017.</p>\",\n" +
            "            \"releaseDate\": \"2019-07-13T08:38:02.495Z\",\n" +
            "            \"accepted\": true,\n" +
            "            \"updatedDate\": \"2019-08-16T16:09:27.530Z\"\n" +
            "        }\n" +
            "    }\n" +
            "}"

    /**
     * Under default kotlinx decoding, every key is required because no property has a default
     * value, whether or not it is nullable. Only accepted and updatedDate may hold JSON null. In
     * the sample, accepted is true, and both dates are ISO-8601 strings kept as plain text with no
     * parsing. The properties are var, so a decoded instance can be changed in place.
     */
    @Serializable
    data class DataZ(
        var type: String,
        var content: String,
        var releaseDate: String,
        var accepted: Boolean?,
        var updatedDate: String?
    )

    /**
     * The companion holds plain factory functions with no fields. Calling them needs no WidgetApi
     * instance and cannot affect any state.
     */
    companion object {
        /**
         * Each call returns a fresh map with exactly four entries, whose keys are the literal
         * strings userId, start, length and orderBy. The values stay String even though the map is
         * typed Any, so paging values such as start = "0" and length = "20" are passed as text
         * rather than numbers. The map is mutable, so callers may add or overwrite keys without
         * affecting other calls.
         */
        fun setWidgetParams(userId: String, start: String, length: String, orderBy: String): MutableMap<String, Any> = mutableMapOf(
            "userId" to userId,
            "start" to start,
            "length" to length,
            "orderBy" to orderBy
        )

        /**
         * This returns a new empty map on every call, never a shared one. Entries a caller adds to
         * one map therefore never show up in a map from a later call.
         */
        fun setParams(): MutableMap<String, Any> = mutableMapOf<String, Any>()

    }
}

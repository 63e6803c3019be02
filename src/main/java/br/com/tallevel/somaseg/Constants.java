/*
 * Holds compile-time constants and nothing else: server endpoint URLs, each built by joining a
 * base address to a "/mobile/..." path, and broadcast action strings, each built as PACKAGE_NAME +
 * ".action." + a suffix. Most actions come in SEND_HTTP_X / RECEIVE_HTTP_X pairs, one pair per
 * endpoint, though a few stand alone. Every field is a static final String or int set from a
 * constant expression, so Java inlines the value into each class that reads it. After changing a
 * value, the classes that use it must be recompiled too, or they keep the old text.
 */
package br.com.tallevel.somaseg;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so the default public
 * one still lets it be instantiated, though an instance has no state of its own and every member
 * is static.
 */
final public class Constants {
  /**
   * Base for every URL_SOMASEG_* constant and for the URL_* group below, except
   * URL_IMAGENS_INSPECAO. Changing it moves all of them at once: for example, URL_SOMASEG_LOGIN is
   * always this value followed by "/mobile/login".
   */
  public static final String URL_SOMASEG = "https://mobile.alarmcenter.example";

  /**
   * Declared ahead of the other endpoints but built the same way, as the base plus
   * "/mobile/gerarOs". Its action pair, ACTION_SEND_HTTP_GERAR_OS and
   * ACTION_RECEIVE_HTTP_GERAR_OS, sits much further down the class.
   */
  public static final String URL_GERAR_OS = URL_SOMASEG + "/mobile/gerarOs";
  /**
   * A separate literal that is not derived from URL_SOMASEG, so changing the base leaves it
   * unchanged. It also carries no path segment, so any path has to be appended where it is used.
   */
  public static final String URL_IMAGENS_INSPECAO = "https://www.alarmcenter.example";

  /**
   * Used as given. Nothing in this class transforms these two strings or builds anything from
   * them.
   */
  public static final String DBUSERNAME = "vS0vQB0Ia/AYFw+XT68BMA==";
  public static final String DBPASSWORD = "dEkPOXBji0QRP950QBNN3s==";
  /**
   * This is the prefix for every ACTION_* string below. It differs from this class's own package,
   * br.com.tallevel.somaseg. For example, ACTION_SEND_HTTP is
   * "br.com.tallevel.proalerta.portal.action.SEND_HTTP". Changing this value renames every action
   * at once, so the sender and receiver of a broadcast only keep matching if both take the string
   * from here.
   */
  public static final String PACKAGE_NAME = "br.com.tallevel.proalerta.portal";
  public static final String APP_NAME = "ProAlerta";
  public static final String TAG_DEBUG = "androidMeuAlarme";
  /**
   * A standalone literal. No URL in this class is built from it, so changing it does not affect
   * any endpoint defined here.
   */
  public static final String HOST = "10.0.0.151";

  /**
   * Each endpoint is the base plus "/mobile/" plus a path segment that is written out exactly. The
   * segments mix naming styles, for example "validaCode" beside "getToken", so a path has to match
   * the server character for character.
   */
  public static final String URL_SOMASEG_LOGIN = URL_SOMASEG + "/mobile/login";
  public static final String URL_SOMASEG_CODE = URL_SOMASEG + "/mobile/validaCode";
  public static final String URL_SOMASEG_OS = URL_SOMASEG + "/mobile/os";
  public static final String URL_SOMASEG_EMERGENCIA = URL_SOMASEG + "/mobile/emergencia";
  public static final String URL_SOMASEG_HISTORICO = URL_SOMASEG + "/mobile/historico";
  public static final String URL_SOMASEG_COMERCIAL = URL_SOMASEG + "/mobile/comercial";
  public static final String URL_SOMASEG_PLANO = URL_SOMASEG + "/mobile/plano";
  /**
   * The path, "getFotosSContaSomaseg", carries more words than the constant name does. To trace a
   * request by its path, search for the literal rather than for the field name. The same holds for
   * URL_SOMASEG_USUARIOS and URL_SOMASEG_ZONAS.
   */
  public static final String URL_SOMASEG_FOTOS = URL_SOMASEG + "/mobile/getFotosSContaSomaseg";
  public static final String URL_SOMASEG_BOLETO = URL_SOMASEG + "/mobile/boleto";
  public static final String URL_SOMASEG_INSPECAO = URL_SOMASEG + "/mobile/inspecao";
  public static final String URL_SOMASEG_TOKEN = URL_SOMASEG + "/mobile/getToken";
  public static final String URL_SOMASEG_DISPARO = URL_SOMASEG + "/mobile/disparo";
  public static final String URL_SOMASEG_CAMERA = URL_SOMASEG + "/mobile/cameraMulti";
  public static final String URL_SOMASEG_ENTRADA_SEGURA = URL_SOMASEG + "/mobile/entradaSegura";
  public static final String URL_SOMASEG_ENTRADA_ASSISTIDA = URL_SOMASEG + "/mobile/entradaAssistida";
  public static final String URL_SOMASEG_PRORROGACAO = URL_SOMASEG + "/mobile/prorrogacao";
  public static final String URL_SOMASEG_ARMADO_DESARMADO = URL_SOMASEG + "/mobile/armadoDesarmado";
  public static final String URL_SOMASEG_REGISTRATION = URL_SOMASEG + "/mobile/registration";
  public static final String URL_SOMASEG_ARMAR_DESARMAR = URL_SOMASEG + "/mobile/armarDesarmar";
  public static final String URL_SOMASEG_AUTOMACAO = URL_SOMASEG + "/mobile/automacao";
  public static final String URL_SOMASEG_PGM = URL_SOMASEG + "/mobile/pgm";
  public static final String URL_SOMASEG_USUARIOS = URL_SOMASEG + "/mobile/getUsuariosSContaSomaseg";
  public static final String URL_SOMASEG_ZONAS = URL_SOMASEG + "/mobile/getZonasSContaSomaseg";
  /**
   * This endpoint has no ACTION_SEND_HTTP_* or ACTION_RECEIVE_HTTP_* pair in this class, unlike
   * most of the URLs around it.
   */
  public static final String URL_SOMASEG_GERA_ALARME = URL_SOMASEG + "/mobile/geraAlarmePanic";
  public static final String URL_SOMASEG_PROVIDENCIAS = URL_SOMASEG + "/mobile/getProvidenciasAlarme";
  public static final String URL_SOMASEG_GET_ULTIMA_LOCALIZACAO_PANICO = URL_SOMASEG + "/mobile/getUltimaLocalizacaoPanico";
  public static final String URL_SOMASEG_SAC = URL_SOMASEG + "/mobile/sac";
  public static final String URL_SOMASEG_BYPASS = URL_SOMASEG + "/mobile/bypass";

  /**
   * This group drops the SOMASEG part of the name but still starts from URL_SOMASEG. For example,
   * URL_CONSULTAR_VERSAO_APP is the base plus "/mobile/consultaVersaoApp". Each URL in this group
   * has a matching action pair further down.
   */
  public static final String URL_CONSULTAR_VERSAO_APP = URL_SOMASEG + "/mobile/consultaVersaoApp";
  public static final String URL_VALIDAR_SENHA = URL_SOMASEG + "/mobile/validaSenhaMobile";
  public static final String URL_TROCAR_SENHA = URL_SOMASEG + "/mobile/trocarSenhaMobile";
  public static final String URL_ACEITAR_ALARME = URL_SOMASEG + "/mobile/aceitarAlarme";
  public static final String URL_IGNORAR_ALARME = URL_SOMASEG + "/mobile/ignorarTratamento";
  public static final String URL_ATUALIZA_LOCALIZACAO_PANICO = URL_SOMASEG + "/mobile/atualizaLocalizacaoPanico";
  public static final String URL_AJUSTAR_NOTIFICACAO = URL_SOMASEG + "/mobile/habilitaDesabilitaNotificacao";
  public static final String URL_GET_ACCOUNTS = URL_SOMASEG + "/mobile/getAccounts";


  /**
   * Built from a literal and not from PACKAGE_NAME, so it uses a different package prefix from the
   * ACTION_* strings and does not change when PACKAGE_NAME is edited.
   */
  public static final String ANDROID_CHANNEL_ID = "br.com.tallevel.somaseg.BACKGROUND";
  public static final String ANDROID_CHANNEL_NAME = "Atualizar informações em segundo plano";
  public static final int GPS_PERMISSION = 101;
  /**
   * Unlike the HTTP actions, this suffix repeats "ACTION_", which gives PACKAGE_NAME +
   * ".action.ACTION_RECEIVE_PUSH". Code that compares against the literal must include that
   * doubled word. ACTION_READ_ARMADO_DESARMADO on the next line follows the same form.
   */
  public static final String ACTION_RECEIVE_PUSH = PACKAGE_NAME + ".action.ACTION_RECEIVE_PUSH";
  public static final String ACTION_READ_ARMADO_DESARMADO = PACKAGE_NAME + ".action.ACTION_READ_ARMADO_DESARMADO";
  /**
   * The plain SEND_HTTP/RECEIVE_HTTP pair carries no endpoint suffix. The pairs after it each add
   * one, such as "_LOGIN" or "_CODE", to match a URL above. Sender and receiver only meet when
   * both read the same constant.
   */
  public static final String ACTION_SEND_HTTP = PACKAGE_NAME + ".action.SEND_HTTP";
  public static final String ACTION_RECEIVE_HTTP = PACKAGE_NAME + ".action.RECEIVE_HTTP";
  public static final String ACTION_SEND_HTTP_LOGIN = PACKAGE_NAME + ".action.SEND_HTTP_LOGIN";
  public static final String ACTION_RECEIVE_HTTP_LOGIN = PACKAGE_NAME + ".action.RECEIVE_HTTP_LOGIN";
  public static final String ACTION_SEND_HTTP_CODE = PACKAGE_NAME + ".action.SEND_HTTP_CODE";
  public static final String ACTION_RECEIVE_HTTP_CODE = PACKAGE_NAME + ".action.RECEIVE_HTTP_CODE";
  public static final String ACTION_SEND_HTTP_OS = PACKAGE_NAME + ".action.SEND_HTTP_OS";
  public static final String ACTION_RECEIVE_HTTP_OS = PACKAGE_NAME + ".action.RECEIVE_HTTP_OS";
  public static final String ACTION_SEND_HTTP_EMERGENCIA = PACKAGE_NAME + ".action.SEND_HTTP_EMERGENCIA";
  public static final String ACTION_RECEIVE_HTTP_EMERGENCIA = PACKAGE_NAME + ".action.RECEIVE_HTTP_EMERGENCIA";
  public static final String ACTION_SEND_HTTP_HISTORICO = PACKAGE_NAME + ".action.SEND_HTTP_HISTORICO";
  public static final String ACTION_RECEIVE_HTTP_HISTORICO = PACKAGE_NAME + ".action.RECEIVE_HTTP_HISTORICO";
  public static final String ACTION_SEND_HTTP_COMERCIAL = PACKAGE_NAME + ".action.SEND_HTTP_COMERCIAL";
  public static final String ACTION_RECEIVE_HTTP_COMERCIAL = PACKAGE_NAME + ".action.RECEIVE_HTTP_COMERCIAL";
  public static final String ACTION_SEND_HTTP_FOTOS = PACKAGE_NAME + ".action.SEND_HTTP_FOTOS";
  public static final String ACTION_RECEIVE_HTTP_FOTOS = PACKAGE_NAME + ".action.RECEIVE_HTTP_FOTOS";
  public static final String ACTION_SEND_HTTP_BOLETO = PACKAGE_NAME + ".action.SEND_HTTP_BOLETO";
  public static final String ACTION_RECEIVE_HTTP_BOLETO = PACKAGE_NAME + ".action.RECEIVE_HTTP_BOLETO";
  public static final String ACTION_SEND_HTTP_INSPECAO = PACKAGE_NAME + ".action.SEND_HTTP_INSPECAO";
  public static final String ACTION_RECEIVE_HTTP_INSPECAO = PACKAGE_NAME + ".action.RECEIVE_HTTP_INSPECAO";
  public static final String ACTION_SEND_HTTP_TOKEN = PACKAGE_NAME + ".action.SEND_HTTP_TOKEN";
  public static final String ACTION_RECEIVE_HTTP_TOKEN = PACKAGE_NAME + ".action.RECEIVE_HTTP_TOKEN";
  public static final String ACTION_SEND_HTTP_CAMERA = PACKAGE_NAME + ".action.SEND_HTTP_CAMERA";
  public static final String ACTION_RECEIVE_HTTP_CAMERA = PACKAGE_NAME + ".action.RECEIVE_HTTP_CAMERA";
  /**
   * A receive-only action with no SEND counterpart. Its suffix combines CAMERA and DISPARO, while
   * URL_SOMASEG_CAMERA and URL_SOMASEG_DISPARO are separate endpoints above.
   */
  public static final String ACTION_RECEIVE_HTTP_CAMERA_DISPARO = PACKAGE_NAME + ".action.RECEIVE_HTTP_CAMERA_DISPARO";

  public static final String ACTION_SEND_HTTP_PLANO = PACKAGE_NAME + ".action.SEND_HTTP_PLANO";
  public static final String ACTION_RECEIVE_HTTP_PLANO = PACKAGE_NAME + ".action.RECEIVE_HTTP_PLANO";

  public static final String ACTION_SEND_HTTP_DISPARO = PACKAGE_NAME + ".action.SEND_HTTP_DISPARO";
  public static final String ACTION_RECEIVE_HTTP_DISPARO = PACKAGE_NAME + ".action.RECEIVE_HTTP_DISPARO";

  public static final String ACTION_SEND_HTTP_ENTRADA_SEGURA = PACKAGE_NAME + ".action.SEND_HTTP_ENTRADA_SEGURA";
  public static final String ACTION_RECEIVE_HTTP_ENTRADA_SEGURA = PACKAGE_NAME + ".action.RECEIVE_HTTP_ENTRADA_SEGURA";

  public static final String ACTION_SEND_HTTP_ENTRADA_ASSISTIDA = PACKAGE_NAME + ".action.SEND_HTTP_ENTRADA_ASSISTIDA";
  public static final String ACTION_RECEIVE_HTTP_ENTRADA_ASSISTIDA = PACKAGE_NAME + ".action.RECEIVE_HTTP_ENTRADA_ASSISTIDA";

  /**
   * Another receive-only action, and it has no "HTTP" in its suffix. No endpoint here carries its
   * name.
   */
  public static final String ACTION_RECEIVE_TEMPO_ENTRADA_SEGURA = PACKAGE_NAME + ".action.RECEIVE_TEMPO_ENTRADA_SEGURA";
  public static final String ACTION_SEND_HTTP_PRORROGACAO = PACKAGE_NAME + ".action.SEND_HTTP_PRORROGACAO";
  public static final String ACTION_RECEIVE_HTTP_PRORROGACAO = PACKAGE_NAME + ".action.RECEIVE_HTTP_PRORROGACAO";
  /**
   * This pair has no URL constant of its own in this class, unlike the ENTRADA_SEGURA and
   * ENTRADA_ASSISTIDA pairs above it.
   */
  public static final String ACTION_SEND_HTTP_ENTRADA_NAOSEGURA = PACKAGE_NAME + ".action.SEND_HTTP_ENTRADA_NAOSEGURA";
  public static final String ACTION_RECEIVE_HTTP_ENTRADA_NAOSEGURA = PACKAGE_NAME + ".action.RECEIVE_HTTP_ENTRADA_NAOSEGURA";


  public static final String ACTION_SEND_HTTP_ARMADO_DESARMADO = PACKAGE_NAME + ".action.SEND_HTTP_ARMADO_DESARMADO";
  public static final String ACTION_RECEIVE_HTTP_ARMADO_DESARMADO = PACKAGE_NAME + ".action.RECEIVE_HTTP_ARMADO_DESARMADO";

  public static final String ACTION_SEND_HTTP_REGISTRATION = PACKAGE_NAME + ".action.SEND_HTTP_REGISTRATION";
  public static final String ACTION_RECEIVE_HTTP_REGISTRATION = PACKAGE_NAME + ".action.RECEIVE_HTTP_REGISTRATION";

  public static final String ACTION_SEND_HTTP_ARMAR_DESARMAR = PACKAGE_NAME + ".action.SEND_HTTP_ARMAR_DESARMAR";
  public static final String ACTION_RECEIVE_HTTP_ARMAR_DESARMAR = PACKAGE_NAME + ".action.RECEIVE_HTTP_ARMAR_DESARMAR";

  public static final String ACTION_SEND_HTTP_AUTOMACAO = PACKAGE_NAME + ".action.SEND_HTTP_AUTOMACAO";
  public static final String ACTION_RECEIVE_HTTP_AUTOMACAO = PACKAGE_NAME + ".action.RECEIVE_HTTP_AUTOMACAO";

  /**
   * Like ENTRADA_NAOSEGURA, this pair has no URL named after it in this class. Only
   * URL_SOMASEG_AUTOMACAO and URL_SOMASEG_ARMADO_DESARMADO exist as separate endpoints.
   */
  public static final String ACTION_SEND_HTTP_AUTOMACAO_ARMADO_DESARMADO = PACKAGE_NAME + ".action.SEND_HTTP_AUTOMACAO_ARMADO_DESARMADO";
  public static final String ACTION_RECEIVE_HTTP_AUTOMACAO_ARMADO_DESARMADO = PACKAGE_NAME + ".action.RECEIVE_HTTP_AUTOMACAO_ARMADO_DESARMADO";

  public static final String ACTION_SEND_HTTP_PGM = PACKAGE_NAME + ".action.SEND_HTTP_PGM";
  public static final String ACTION_RECEIVE_HTTP_PGM = PACKAGE_NAME + ".action.RECEIVE_HTTP_PGM";

  public static final String ACTION_SEND_HTTP_USUARIOS = PACKAGE_NAME + ".action.SEND_HTTP_USUARIOS";
  public static final String ACTION_RECEIVE_HTTP_USUARIOS = PACKAGE_NAME + ".action.RECEIVE_HTTP_USUARIOS";

  public static final String ACTION_SEND_HTTP_ZONAS = PACKAGE_NAME + ".action.SEND_HTTP_ZONAS";
  public static final String ACTION_RECEIVE_HTTP_ZONAS = PACKAGE_NAME + ".action.RECEIVE_HTTP_ZONAS";

  public static final String ACTION_SEND_HTTP_PROVIDENCIAS = PACKAGE_NAME + ".action.SEND_HTTP_PROVIDENCIAS";
  public static final String ACTION_RECEIVE_HTTP_PROVIDENCIAS = PACKAGE_NAME + ".action.RECEIVE_HTTP_PROVIDENCIAS";

  public static final String ACTION_SEND_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO = PACKAGE_NAME + ".action.SEND_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO";
  public static final String ACTION_RECEIVE_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO = PACKAGE_NAME + ".action.RECEIVE_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO";

   /**
    * From here on each pair lists RECEIVE before SEND. The order of declaration does not affect
    * the values, which depend only on PACKAGE_NAME and the suffix.
    */
   public static final String ACTION_RECEIVE_HTTP_GERAR_OS = PACKAGE_NAME + ".action.RECEIVE_HTTP_GERAR_OS";
   public static final String ACTION_SEND_HTTP_GERAR_OS = PACKAGE_NAME + ".action.SEND_HTTP_GERAR_OS";

  public static final String ACTION_RECEIVE_HTTP_SAC = PACKAGE_NAME + ".action.RECEIVE_HTTP_SAC";
  public static final String ACTION_SEND_HTTP_SAC = PACKAGE_NAME + ".action.SEND_HTTP_SAC";

  public static final String ACTION_RECEIVE_HTTP_BYPASS = PACKAGE_NAME + ".action.RECEIVE_HTTP_BYPASS";
  public static final String ACTION_SEND_HTTP_BYPASS = PACKAGE_NAME + ".action.SEND_HTTP_BYPASS";

  public static final String ACTION_RECEIVE_HTTP_ACEITAR_ALARME = PACKAGE_NAME + ".action.RECEIVE_HTTP_ACEITAR_ALARME";
  public static final String ACTION_SEND_HTTP_ACEITAR_ALARME = PACKAGE_NAME + ".action.SEND_HTTP_ACEITAR_ALARME";

  public static final String ACTION_RECEIVE_HTTP_IGNORAR_ALARME = PACKAGE_NAME + ".action.RECEIVE_HTTP_IGNORAR_ALARME";
  public static final String ACTION_SEND_HTTP_IGNORAR_ALARME = PACKAGE_NAME + ".action.SEND_HTTP_IGNORAR_ALARME";

  public static final String ACTION_RECEIVE_HTTP_ATUALIZA_LOCALIZACAO_PANICO = PACKAGE_NAME + ".action.RECEIVE_HTTP_ATUALIZA_LOCALIZACAO_PANICO";
  public static final String ACTION_SEND_HTTP_ATUALIZA_LOCALIZACAO_PANICO = PACKAGE_NAME + ".action.SEND_HTTP_ATUALIZA_LOCALIZACAO_PANICO";

  /**
   * The GPS actions carry no "HTTP" in their constant names and have no URL of their own in this
   * class.
   */
  public static final String ACTION_GET_GPS_POSITION = PACKAGE_NAME + ".action.GET_GPS_POSITION";
  /**
   * The constant name ends in GPS_POSITION, but the string suffix is "RECEIVE_GPS_HTTP". A
   * receiver matched on the literal rather than on this field must use "RECEIVE_GPS_HTTP", or it
   * never sees the broadcast.
   */
  public static final String ACTION_RECEIVE_GPS_POSITION = PACKAGE_NAME + ".action.RECEIVE_GPS_HTTP";

  public static final String ACTION_RECEIVE_HTTP_CONSULTAR_VERSAO_APP = PACKAGE_NAME + ".action.RECEIVE_HTTP_CONSULTAR_VERSAO_APP";
  public static final String ACTION_SEND_HTTP_CONSULTAR_VERSAO_APP = PACKAGE_NAME + ".action.SEND_HTTP_CONSULTAR_VERSAO_APP";

  public static final String ACTION_RECEIVE_HTTP_VALIDAR_SENHA = PACKAGE_NAME + ".action.RECEIVE_HTTP_VALIDAR_SENHA";
  public static final String ACTION_SEND_HTTP_VALIDAR_SENHA = PACKAGE_NAME + ".action.SEND_HTTP_VALIDAR_SENHA";

  public static final String ACTION_RECEIVE_HTTP_TROCAR_SENHA = PACKAGE_NAME + ".action.RECEIVE_HTTP_TROCAR_SENHA";
  public static final String ACTION_SEND_HTTP_TROCAR_SENHA = PACKAGE_NAME + ".action.SEND_HTTP_TROCAR_SENHA";

  public static final String ACTION_RECEIVE_HTTP_AJUSTAR_NOTIFICACAO = PACKAGE_NAME + ".action.RECEIVE_HTTP_AJUSTAR_NOTIFICACAO";
  public static final String ACTION_SEND_HTTP_AJUSTAR_NOTIFICACAO = PACKAGE_NAME + ".action.SEND_HTTP_AJUSTAR_NOTIFICACAO";

  public static final String ACTION_RECEIVE_HTTP_GET_ACCOUNTS = PACKAGE_NAME + ".action.RECEIVE_HTTP_GET_ACCOUNTS";
  /**
   * Closes the URL_* group that starts at URL_CONSULTAR_VERSAO_APP: each of its eight endpoints
   * has a SEND/RECEIVE pair in this last stretch, ending with the GET_ACCOUNTS pair.
   */
  public static final String ACTION_SEND_HTTP_GET_ACCOUNTS = PACKAGE_NAME + ".action.SEND_HTTP_GET_ACCOUNTS";

}

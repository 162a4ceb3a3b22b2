/*
 * Substituto (stand-in) do web service do SIC, que não é alcançável daqui; não é o serviço real.
 * Um servidor HTTP local, iniciado dentro do processo pelos testes e pelo comando de início, que
 * responde em JSON cada serviço de Service.svc/json chamado pelas tarefas, a partir dos arquivos
 * de stubs/dados (cada lista em "itens"; os municípios, sob o id do estado), e guarda as
 * solicitações recebidas sob novos números de protocolo.
 */
package br.gov.sp.gestao.sic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServidorSic {

    private static final String PREFIXO = "/Service.svc/json/";
    private static final String BUSCA = "buscaSolicitacao/";
    private static final String SITUACAO_NOVA = "Aberta";
    private static final Path DADOS = Paths.get("stubs", "dados");

    private static ServidorSic instancia;

    private final Map<String, Map<String, String>> solicitacoes = new HashMap<>();
    private final List<String> chamadas = Collections.synchronizedList(new ArrayList<String>());
    private final String url;

    /**
     * Inicia o servidor uma vez, numa porta livre do loopback, e aponta a propriedade sic.url
     * (lida por Constantes) para ele.
     */
    public static synchronized ServidorSic iniciar() throws IOException {
        if (instancia == null) {
            instancia = new ServidorSic();
            System.setProperty("sic.url", instancia.url);
        }
        return instancia;
    }

    private ServidorSic() throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext(PREFIXO, this::responder);
        servidor.start();
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + servidor.getAddress().getPort();
    }

    /**
     * Serviços chamados até agora, na ordem (por exemplo "listaEstados").
     */
    public List<String> chamadas() {
        return chamadas;
    }

    /**
     * Parâmetros recebidos pela solicitação de protocolo numero, ou null se não houver.
     */
    public synchronized Map<String, String> solicitacao(String numero) {
        return solicitacoes.get(numero);
    }

    private synchronized void responder(HttpExchange troca) throws IOException {
        String servico = troca.getRequestURI().getPath().substring(PREFIXO.length());
        Map<String, String> parametros = parametros(troca.getRequestURI().getRawQuery());
        chamadas.add(servico);
        JsonElement resposta;
        if (servico.equals("listamunicipios")) {
            JsonElement municipios = ler(servico).getAsJsonObject().get(String.valueOf(parametros.get("EstadoId")));
            resposta = municipios != null ? municipios : new JsonArray();
        } else if (servico.equals("enviarSolicitacao")) {
            String numero = String.valueOf(100001 + solicitacoes.size());
            parametros.put("DataSolicitacao", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
            solicitacoes.put(numero, parametros);
            JsonArray protocolo = new JsonArray();
            protocolo.add(numero);
            protocolo.add(SITUACAO_NOVA);
            protocolo.add(parametros.get("descricao"));
            resposta = protocolo;
        } else if (servico.startsWith(BUSCA)) {
            resposta = buscar(servico.substring(BUSCA.length()));
        } else if (Files.exists(arquivo(servico))) {
            resposta = ler(servico).getAsJsonObject().get("itens");
        } else {
            troca.sendResponseHeaders(404, -1);
            troca.close();
            return;
        }
        byte[] corpo = resposta.toString().getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(200, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    private JsonArray buscar(String numero) throws IOException {
        JsonArray resultado = new JsonArray();
        Map<String, String> solicitacao = solicitacoes.get(numero);
        if (solicitacao != null) {
            JsonObject protocolo = new JsonObject();
            protocolo.addProperty("SolicitacaoID", numero);
            protocolo.addProperty("DataSolicitacao", solicitacao.get("DataSolicitacao"));
            protocolo.addProperty("FormaRecebimento", descricao("listaFormaRecebimento", solicitacao.get("formaRecebimentoID")));
            protocolo.addProperty("SIC", descricao("listaSICs", solicitacao.get("sicID")));
            protocolo.addProperty("SituacaoSolicitacao", SITUACAO_NOVA);
            protocolo.addProperty("SolicitacaoDescricao", solicitacao.get("descricao"));
            resultado.add(protocolo);
        }
        return resultado;
    }

    private String descricao(String lista, String id) throws IOException {
        for (JsonElement item : ler(lista).getAsJsonObject().getAsJsonArray("itens")) {
            if (item.getAsJsonObject().get("ID").getAsString().equals(id)) {
                return item.getAsJsonObject().get("Descricao").getAsString();
            }
        }
        return null;
    }

    private static Map<String, String> parametros(String consulta) {
        Map<String, String> parametros = new HashMap<>();
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                int igual = par.indexOf('=');
                parametros.put(igual < 0 ? par : par.substring(0, igual),
                        igual < 0 ? "" : URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return parametros;
    }

    private static Path arquivo(String servico) {
        return DADOS.resolve(servico + ".json");
    }

    private static JsonElement ler(String servico) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(arquivo(servico)), StandardCharsets.UTF_8));
    }
}

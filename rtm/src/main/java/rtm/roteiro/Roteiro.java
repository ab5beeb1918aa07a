/*
 * Maps a Roteiro to TB_ROTEIRO together with its procedures, interventions, digital signatures,
 * linked operational and obsolete Roteiros and its Origem, and declares the named JPQL and native
 * queries run against it; many queries are assembled from the string constants, which begin with a
 * space so they can be appended to one another. Signatures drive state: assinar adds
 * AssinaturaDigital entries, and podeSerAlterado, isDesatualizado, getDataCriacao and
 * getDataUltimaModificacao read them back, mostly through the tipo held in estado. clone yields an
 * unsaved deep copy with id, tipo and Roteiro links cleared. Text search, replacement and code
 * extraction walk fields annotated Substituivel by reflection.
 */
package rtm.roteiro;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;

import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.util.Documento;
import rtm.util.FormatadorDeDatas;
import rtm.util.Identificavel;
import rtm.util.RoteiroPatternUtil;
import rtm.util.StringUtils;
import rtm.util.lock.LockEnum;
import rtm.util.web.SintaxeWikiIncorretaException;
import rtm.util.web.TabelaWiki;

/**
 * Each named query below is declared on this entity, and JPA requires query names to be unique
 * across the persistence unit; queries whose text concatenates the constants declared in the class
 * body are built from those fragments, so editing one fragment changes every query that uses it.
 */
@Table(name = "TB_ROTEIRO")
@Entity
@NamedNativeQueries({
		// Counts, for one Roteiro, the actions of its procedures whose NM_RESPONSAVEL matches the
		// :instalacao LIKE pattern, plus the sub-actions (TB_ACAO joined to itself through
		// ID_ACAO4SUBACAO) matching the same pattern, and adds both counts in a single row
		// selected from dual; the mapping declared next exposes the sum as QUANTIDADE. Example: 3
		// matching actions and 2 matching sub-actions give 5.
		@NamedNativeQuery(name = "quantidadeAcoesRelacionadasComInstalacao", resultSetMapping = "mapeamentoRoteirosRelacionados", query = "select ((select count(*) as QUANTIDADE from TB_ROTEIRO r JOIN TB_PROCEDIMENTO p ON r.ID = p.ID_ROTEIRO JOIN TB_ACAO a ON p.ID = a.ID_PROC "
				+ "									   where a.NM_RESPONSAVEL LIKE :instalacao "
				+ "									   AND r.ID = :idRoteiro) + (select count(*) as quantidade from TB_ROTEIRO r JOIN TB_PROCEDIMENTO p ON r.ID = p.ID_ROTEIRO JOIN TB_ACAO a ON p.ID = a.ID_PROC "
				+ "												 JOIN TB_ACAO sa ON a.ID = sa.ID_ACAO4SUBACAO "
				+ "												 where sa.NM_RESPONSAVEL LIKE :instalacao "
				+ "												 AND r.ID = :idRoteiro) ) as quantidade from dual") })
@SqlResultSetMapping(name = "mapeamentoRoteirosRelacionados", columns = @ColumnResult(name = "QUANTIDADE"))
@NamedQueries({
		// The JPQL queries return either entities or Object[] rows whose column order is fixed by
		// the select list, so callers read rows by position; the aggregate queries group by the
		// other selected values and by the joined origem's columns. Parameters such as :estado,
		// :origem, :tipoAssinatura and :assinaturaAprovacao must be bound by the caller, and those
		// compared with like accept wildcard patterns. The Pre/Op families compare numEdicao and
		// numSubEdicao of a Roteiro with those of the Roteiros in its roteirosOperacionais.
		@NamedQuery(name = "roteirosByEstado", query = "select r from Roteiro r where r.estado = :estado"),
		@NamedQuery(name = "roteiroByNomeEEstado", query = "select r from Roteiro r where r.nome like :nome and r.estado = :estado"),
		@NamedQuery(name = "roteiroByEquipamentoEEstado", query = "select r from Roteiro r where r.equipamento = :equipamento and r.estado = :estado"), 
		@NamedQuery(name = "roteiroByNomeEstadoOrigem", query = "select r from Roteiro r where r.nome like :nome and r.estado = :estado and r.origem = :origem"),
		@NamedQuery(name = "roteiroByNomeEstadoOrigemAnoEdicao", query = "select r from Roteiro r where r.nome like :nome and r.estado = :estado and r.origem = :origem and r.numEdicao = :edicao and r.anoEdicao = :ano"), 
		@NamedQuery(name = "roteiroByNomeEstadoAnoEEdicao", query = "select r from Roteiro r where r.nome = :nome and r.estado = :estado and r.numEdicao = :numEdicao and r.anoEdicao = :anoEdicao"),
		@NamedQuery(name = "roteiroByNomeEstadoEAssinatura", query = "select distinct r from Roteiro r join r.assinaturas ass where r.nome = :nome and " +
			"r.estado = :estado and ass.tipoAssinatura = :tipoAssinatura and ass.data = :dataAssinatura"), 
		@NamedQuery(name = "roteiroByNomeEstadoAnoEdicaoEAssinatura", query = "select distinct r from Roteiro r join r.assinaturas ass where r.nome = :nome and " +
			"r.estado = :estado and r.numEdicao = :numEdicao and r.anoEdicao = :anoEdicao and ass.tipoAssinatura = :tipoAssinatura and ass.data = :dataAssinatura"),
		@NamedQuery(name = "roteiroPreByIdRoteiroOp", query = "select r from Roteiro r join r.roteirosOperacionais op where op.id = :idRoteiroOp"),
		@NamedQuery(name = "roteiroPreByIdRoteiroOb", query = "select r from Roteiro r join r.roteirosObsoletos ob where ob.id = :idRoteiroOb"),
		@NamedQuery(name = "roteirosQueUsamTemplate", query = "select r from Roteiro r join r.procedimentos p join p.acoes a where a.template.id = :idTemplate"),
		@NamedQuery(name = "roteirosQueUsamTemplateEmSubacoes", query = "select r from Roteiro r join r.procedimentos p join p.acoes a join a.subAcoes sa where sa.template.id = :idTemplate"),
		@NamedQuery(name = "roteirosComSubAcoesQueUsamTemplateByAssinatura", query = "select distinct r from Roteiro r join r.assinaturas ass join r.procedimentos p join p.acoes a join a.subAcoes s where s.template.id = :idTemplate and ass.tipoAssinatura = :tipoAssinatura"),
		@NamedQuery(name = "roteirosComAcoesQueUsamTemplateByAssinatura", query = "select distinct r from Roteiro r join r.assinaturas ass join r.procedimentos p join p.acoes a where a.template.id = :idTemplate and ass.tipoAssinatura = :tipoAssinatura"),
		@NamedQuery(name = "roteirosComPreDiferenteDeOpSemAprovacao", query = "select " +
				"r.id, r.nome, r.numEdicao, max(a.data), r.estado, r.origem.nome, r.equipamento " +
				"from Roteiro r " + 
				"join r.assinaturas a " + 
				"join r.roteirosOperacionais rop " +
				"join r.origem origem " +
				"where r.estado = :estado and r.origem = :origem and " + 
				"(r.numEdicao>rop.numEdicao " + 
				"or r.numSubEdicao>rop.numSubEdicao) " + 
				"and not exists (select aa from r.assinaturas aa where aa.tipoAssinatura like :assinaturaAprovacao) " + 
				"group by r.id, r.nome, r.numEdicao, r.estado, origem.id, origem.nome, origem.origemPai, origem.subTipo, origem.tipo, r.equipamento"),
		@NamedQuery(name = "roteirosComPreDiferenteDeOpComAprovacao", query = "select " +
				"r.id, r.nome, r.numEdicao, max(a.data), r.estado, r.origem.nome, r.equipamento " +
				"from Roteiro r " + 
				"join r.assinaturas a " + 
				"join r.roteirosOperacionais rop " +
				"join r.origem origem " +
				"where r.estado = :estado and r.origem = :origem and " + 
				"(r.numEdicao>rop.numEdicao " + 
				"or r.numSubEdicao>rop.numSubEdicao) " + 
				"and ((select max(rop.numEdicao) from r.roteirosOperacionais rop) < r.numEdicao or (select max(rop.numSubEdicao) from r.roteirosOperacionais rop) < r.numSubEdicao or 0 = all elements(r.roteirosOperacionais)) and " +
				"exists (select aa from r.assinaturas aa where aa.tipoAssinatura like :assinaturaAprovacao) and " +
				"not exists (select ag from Agendamento ag where ag.roteiro = r) " + 
				"group by r.id, r.nome, r.numEdicao, r.estado, origem.id, origem.nome, origem.origemPai, origem.subTipo, origem.tipo, r.equipamento"),
		@NamedQuery(name = "roteirosComPreDiferenteDeOpComAgendamento", query = "select " +
				"r.id, r.nome, r.numEdicao, max(a.data), r.estado, r.origem.nome, r.equipamento " +
				"from Roteiro r " + 
				"join r.assinaturas a " + 
				"join r.roteirosOperacionais rop " +
				"join r.origem origem " +
				"where r.estado = :estado and r.origem = :origem and " + 
				"(r.numEdicao>rop.numEdicao " + 
				"or r.numSubEdicao>rop.numSubEdicao) " + 
				"and ((select max(rop.numEdicao) from r.roteirosOperacionais rop) < r.numEdicao or (select max(rop.numSubEdicao) from r.roteirosOperacionais rop) < r.numSubEdicao or 0 = all elements(r.roteirosOperacionais)) and " +
				"exists (select aa from r.assinaturas aa where aa.tipoAssinatura like :assinaturaAprovacao) and " + 
				"exists (select ag from Agendamento ag where ag.roteiro = r) " +  
				"group by r.id, r.nome, r.numEdicao, r.estado, origem.id, origem.nome, origem.origemPai, origem.subTipo, origem.tipo, r.equipamento"),
		@NamedQuery(name = "roteirosSemOpSemAprovacao", query = "select " +
				"r.id, r.nome, r.numEdicao, max(a.data), r.estado, r.origem.nome, r.equipamento " +
				"from Roteiro r " +
				"join r.assinaturas a " + 
				"join r.origem origem " +
				"where r.estado = :estado and r.origem = :origem and size(r.roteirosOperacionais) = 0 " +
				" and not exists (select aa from r.assinaturas aa where aa.tipoAssinatura like :assinaturaAprovacao) " + 
				"group by r.id, r.nome, r.numEdicao, r.estado, origem.id, origem.nome, origem.origemPai, origem.subTipo, origem.tipo, r.equipamento"),
		@NamedQuery(name = "roteirosSemOpComAprovacao", query = "select " +
				"r.id, r.nome, r.numEdicao, max(a.data), r.estado, r.origem.nome, r.equipamento " +
				"from Roteiro r " +
				"join r.assinaturas a " + 
				"join r.origem origem " +
				"where r.estado = :estado and r.origem = :origem and size(r.roteirosOperacionais) = 0 " +
				"and ((select max(rop.numEdicao) from r.roteirosOperacionais rop) < r.numEdicao or (select max(rop.numSubEdicao) from r.roteirosOperacionais rop) < r.numSubEdicao or 0 = all elements(r.roteirosOperacionais)) and " +
				"exists (select aa from r.assinaturas aa where aa.tipoAssinatura like :assinaturaAprovacao) and " +
				"not exists (select ag from Agendamento ag where ag.roteiro = r) " +
				"group by r.id, r.nome, r.numEdicao, r.estado, origem.id, origem.nome, origem.origemPai, origem.subTipo, origem.tipo, r.equipamento"),
		@NamedQuery(name = "roteirosSemOpComAgendamento", query = "select " +
				"r.id, r.nome, r.numEdicao, max(a.data), r.estado, r.origem.nome, r.equipamento " +
				"from Roteiro r " +
				"join r.assinaturas a " + 
				"join r.origem origem " +
				"where r.estado = :estado and r.origem = :origem and size(r.roteirosOperacionais) = 0 " +
				" and exists (select aa from r.assinaturas aa where aa.tipoAssinatura like :assinaturaAprovacao) and " + 
				"exists (select ag from Agendamento ag where ag.roteiro = r) " +
				" group by r.id, r.nome, r.numEdicao, r.estado, origem.id, origem.nome, origem.origemPai, origem.subTipo, origem.tipo, r.equipamento"),
		@NamedQuery(name = "roteirosDesatualizados", query = "select " +
				"r.id, r.nome, r.numEdicao, max(a.data), r.estado, r.origem.nome, r.equipamento " +
				"from Roteiro r " + 
				"join r.assinaturas a " + 
				"join r.origem origem " +
				"where a.tipoAssinatura = :tipoAssinaturaDesatualizado and r.estado = :estado and r.origem = :origem " + 
				"group by r.id, r.nome, r.numEdicao, r.estado, origem.id, origem.nome, origem.origemPai, origem.subTipo, origem.tipo, r.equipamento"),
		@NamedQuery(name = "roteirosIdByOrigem", query = "select r.id from Roteiro r where r.origem = :origem"),
		@NamedQuery(name = "nomeProcedimentosByIdRoteiro", query = "select p.nome from Roteiro r join r.procedimentos p where r.id = :idRoteiro"),
		@NamedQuery(name = "nomeRoteiros", query = "select r.nome from Roteiro AS r where r.estado = :estado"),
		@NamedQuery(name = "buscarElementosProcedimento", query = "select r.id, r.nome, p.id, p.nome from Roteiro r " +
																     "join r.procedimentos p " +				
													                 "where r.estado = :estado " +
													                 "and r.origem = :origem " +
													                 "and not exists( select a from r.assinaturas a where a.tipoAssinatura = :tipoAssinaturaDesatualizado )"),
		@NamedQuery(name = "buscarElementosProcedimentoDesatualizados", query = "select r.id, r.nome, p.id, p.nome from Roteiro r " +
																     "join r.procedimentos p " +				
													                 "where r.estado = :estado " +
													                 "and r.origem = :origem " +
													                 "and exists( select a from r.assinaturas a where a.tipoAssinatura = :tipoAssinaturaDesatualizado )"),
		@NamedQuery(name = "buscarElementosProcedimentoPorRoteiro", query = "select r.id, r.nome, p.id, p.nome from Roteiro r " +
																     	"join r.procedimentos p " +				
													                 	"where r.estado = :estado " +
													                 	"and r.origem = :origem " +
													                 	"and r.nome like :nome " +
													                 	"and not exists( select a from r.assinaturas a where a.tipoAssinatura = :tipoAssinaturaDesatualizado )"),
		@NamedQuery(name = "buscarElementosProcedimentoPorRoteiroDesatualizados", query = "select r.id, r.nome, p.id, p.nome from Roteiro r " +
					 												 	 "join r.procedimentos p " +				
													                 	 "where r.estado = :estado " +
													                 	 "and r.origem = :origem " +
													                 	 "and r.nome like :nome " +
													                 	 "and exists( select a from r.assinaturas a where a.tipoAssinatura = :tipoAssinaturaDesatualizado )"),
		@NamedQuery(name = "buscarElementosRoteiro", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_ROTEIRO + Roteiro.GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO),
		@NamedQuery(name = "buscarElementosRoteiroSemAssinatura", query = "select r.id, r.nome, r.numEdicao, r.estado, r.origem.nome, r.equipamento from Roteiro r " +
																			  "where r.estado = :estado " +
																              "and r.origem = :origem " +
																			  "and not exists( select a from r.assinaturas a where a.tipoAssinatura = :tipoAssinatura )"),
		@NamedQuery(name = "buscarNumEdicaoRoteiro", query = "select max(r.numEdicao) from Roteiro r where r.estado = :estado and r.origem = :origem and r.anoEdicao = :anoAtual"),
		@NamedQuery(name = "buscarElementosRoteiroByNome", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_ROTEIRO_BY_NOME + Roteiro.GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO_BY_NOME),
		@NamedQuery(name = "buscarElementosRoteiroByNomeSemAssinatura", query = "select r.id, r.nome, r.numEdicao, r.estado, r.origem.nome, r.equipamento from Roteiro r " + 
																				"where r.estado = :estado " + 
																				"and r.origem = :origem " + 
																				"and r.nome like :nome " + 
																				"and not exists( select a from r.assinaturas a where a.tipoAssinatura = :tipoAssinatura )"),
		@NamedQuery(name = "buscarPgmsNomeDatas", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_DATAS + Roteiro.CONSULTA_INTERVENCAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_DATAS),
		@NamedQuery(name = "buscarPgmsNomeNumEdicaoAnoEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_NUM_EDICAO_ANO_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_NUM_EDICAO_ANO_EDICAO),
		@NamedQuery(name = "buscarPgmsNomeNumEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_NUM_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_NUM_EDICAO),
		@NamedQuery(name = "buscarPgmsNomeAnoEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_ANO_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_ANO_EDICAO),
		@NamedQuery(name = "buscarPgmsNome", query = Roteiro.SELECT_BUSCAR_PGMS_NOME + Roteiro.CONSULTA_INTERVENCAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME), 
			
		@NamedQuery(name = "buscarPgmsNomeDatasTipoIntervencao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_DATAS_TIPO_INTERVENCAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_DATAS_TIPO_INTERVENCAO),
		@NamedQuery(name = "roteirosComSubAcoesQueUsamTemplate", query = "select distinct r.id, r.nome, r.numEdicao, r.estado, r.origem.nome, r.equipamento from Roteiro r join r.procedimentos p join p.acoes a join a.subAcoes s where s.template.id = :idTemplate"),
		@NamedQuery(name = "roteirosComAcoesQueUsamTemplate", query = "select distinct r.id, r.nome, r.numEdicao, r.estado, r.origem.nome, r.equipamento from Roteiro r join r.procedimentos p join p.acoes a where a.template.id = :idTemplate"),
		@NamedQuery(name = "acoesDoRoteiroByEstadoIdTemplate", query = "select distinct a.id from Roteiro r join r.procedimentos p join p.acoes a where r.estado = :estado and a.template.id = :idTemplate"),
		@NamedQuery(name = "subacoesDoRoteiroByEstadoIdTemplate", query = "select distinct a.id from Roteiro r join r.procedimentos p join p.acoes a join a.subAcoes s where r.estado = :estado and s.template.id = :idTemplate"),
		@NamedQuery(name = "roteirosComSubAcoesETipoQueUsamTemplate", query = "select distinct r.id, r.nome, r.numEdicao, r.estado, r.origem.nome, r.equipamento from Roteiro r join r.procedimentos p join p.acoes a join a.subAcoes s where s.template.id = :idTemplate and r.estado = :estado"),
		@NamedQuery(name = "roteirosComAcoesETipoQueUsamTemplate", query = "select distinct r.id, r.nome, r.numEdicao, r.estado, r.origem.nome, r.equipamento from Roteiro r join r.procedimentos p join p.acoes a where a.template.id = :idTemplate and r.estado = :estado"),
		@NamedQuery(name = "roteirosByTipoNumeroAno", query = "select r.id from Roteiro r where r.estado = :estado and r.numEdicao = :numEdicao and r.anoEdicao = :anoEdicao and r.origem = :origem"),
		@NamedQuery(name = "roteirosObsoletosById", query = "select ro from Roteiro r join r.roteirosObsoletos ro where r.id = :id"),
		@NamedQuery(name = "roteiroObsoletoByVersao", query = "select ro from Roteiro r join r.roteirosObsoletos ro where r.id = :id and ro.versao = :versao"),
		@NamedQuery(name = "quantidadeObsoletos", query = "select count(ro) from Roteiro r join r.roteirosObsoletos ro where r.id = :id"),
		@NamedQuery(name = "roteiroObsoletoMaisRecente", query = "select ro from Roteiro r join r.roteirosObsoletos ro where r.id = :id and ro.numEdicao = (select max(ro2.numEdicao) from Roteiro r2 join r2.roteirosObsoletos ro2 where r2.id = r.id)"),
		@NamedQuery(name = "tipoRoteiroById", query = "select r.estado from Roteiro r where r.id = :id"),
		@NamedQuery(name = "equipamentosDosRoteirosByTipoEOrigem", query = "select r.equipamento from Roteiro r where r.estado = :estado and r.origem.nome = :origem"),
		@NamedQuery(name = "roteirosRemovidosByNomeDoObsoleto", query = "select distinct r from Roteiro r join r.roteirosObsoletos ro where r.estado = :tipoRoteiroRemovido and ro.nome = :nomeRoteiro and ro.estado = :tipoRoteiroObsoleto"),
		@NamedQuery(name = "listaErrosOperacionaisEmAcoes", query = "select r.nome, l.horario, l.equipamentoLido, l.equipamentoEsperado from Roteiro r join r.procedimentos p join p.acoes a join a.logsDeExecucao l where r.origem.nome = :origem and l.equipamentoEsperado <> l.equipamentoLido and l.horario between :dataInicio and :dataFim"),
		@NamedQuery(name = "listaErrosOperacionaisEmSubacoes", query = "select r.nome, l.horario, l.equipamentoLido, l.equipamentoEsperado from Roteiro r join r.procedimentos p join p.acoes a join a.subAcoes sa join sa.logsDeExecucao l where r.origem.nome = :origem and l.equipamentoEsperado <> l.equipamentoLido and l.horario between :dataInicio and :dataFim"),
		@NamedQuery(name = "listaRoteirosPorTipoENomeOrigem", query = "select r.id, r.nome from Roteiro r where r.estado = :estado and r.origem.nome = :origem and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim )"),
		@NamedQuery(name = "listaRoteirosComPreDiferenteDeOp", query = "select r.id, r.nome from Roteiro r join r.roteirosOperacionais rop where r.estado = :estado and r.origem.nome = :origem and (r.numEdicao>rop.numEdicao or r.numSubEdicao>rop.numSubEdicao) and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim )"),
		@NamedQuery(name = "listaRoteirosOpSemPre", query = "select r.id, r.nome from Roteiro r where r.estado = :estadoOp and r.origem.nome = :origem and (select count(rPre) from Roteiro rPre join rPre.roteirosOperacionais rOpDoPre where rPre.estado = :estadoPre and rOpDoPre.id = r.id) = 0 and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim )"),
		@NamedQuery(name = "listaRoteirosPreComVariosOp", query = "select r.id, r.nome from Roteiro r where r.estado = :estadoPre and r.origem.nome = :origem  and size(r.roteirosOperacionais) > 1 and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim )"),
		@NamedQuery(name = "listaRoteirosDessincronizados", query = "select r.id, r.nome from Roteiro r where r.estado = :estado and r.origem.nome = :origem  and r.numEdicao != (select max(rc.numEdicao) from Roteiro rc where rc.nome = r.nome and rc.estado = :tipoComparado) and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim )"),
		@NamedQuery(name = "quantidadeErrosOperacionaisEmAcoes", query = "select count(l) from Roteiro r join r.procedimentos p join p.acoes a join a.logsDeExecucao l where r.origem.nome = :origem and l.equipamentoEsperado <> l.equipamentoLido and l.horario between :dataInicio and :dataFim"),
		@NamedQuery(name = "quantidadeErrosOperacionaisEmSubacoes", query = "select count(l) from Roteiro r join r.procedimentos p join p.acoes a join a.subAcoes sa join sa.logsDeExecucao l where r.origem.nome = :origem and l.equipamentoEsperado <> l.equipamentoLido and l.horario between :dataInicio and :dataFim"),
		@NamedQuery(name = "quantidadeRoteirosPorTipoENomeOrigem", query = "select count(r) from Roteiro r where r.estado = :estado and r.origem.nome = :origem and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim )"),
		@NamedQuery(name = "quantidadeRoteirosComPreDiferenteDeOp", query = "select count(r) from Roteiro r join r.roteirosOperacionais rop where r.estado = :estado and r.origem.nome = :origem and (r.numEdicao>rop.numEdicao or r.numSubEdicao>rop.numSubEdicao) and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim )"),
		@NamedQuery(name = "quantidadeRoteirosOpSemPre", query = "select count(r) from Roteiro r where r.estado = :estadoOp and r.origem.nome = :origem and (select count(rPre) from Roteiro rPre join rPre.roteirosOperacionais rOpDoPre where rPre.estado = :estadoPre and rOpDoPre.id = r.id) = 0 and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim )"),
		@NamedQuery(name = "quantidadeRoteirosPreComVariosOp", query = "select count(r) from Roteiro r where r.estado = :estadoPre and r.origem.nome = :origem  and size(r.roteirosOperacionais) > 1 and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim )"),
		@NamedQuery(name = "quantidadeRoteirosDessincronizados", query = "select count(r) from Roteiro r where r.estado = :estado and r.origem.nome = :origem  and r.numEdicao != (select max(rc.numEdicao) from Roteiro rc where rc.nome = r.nome and rc.estado = :tipoComparado) and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim )"),
		@NamedQuery(name = "buscarDatasExecucaoRoteiroByOrigemEstado", query = "select min(a.dataExecucao), max(a.dataExecucao) from Roteiro r join r.procedimentos p join p.acoes a where (r.nome like :origemLike or r.origem.nome = :origem) and r.estado = :estado and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim ) group by r.id"), 
		@NamedQuery(name = "buscarDatasExecucaoProcedimentoByOrigemEstado", query = "select min(a.dataExecucao), max(a.dataExecucao) from Roteiro r join r.procedimentos p join p.acoes a where (r.nome like :origemLike or r.origem.nome = :origem) and r.estado = :estado and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim ) group by p.id"),
		@NamedQuery(name = "buscarElementosTempoExecucaoRoteiroByOrigemEstado", query = "select r.id, r.nome, min(a.dataExecucao), max(a.dataExecucao), min(sa.dataExecucao), max(sa.dataExecucao) from Roteiro r join r.procedimentos p join p.acoes a left join a.subAcoes sa where (r.nome like :origemLike or r.origem.nome = :origem) and r.estado = :estado and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim ) group by r.id, r.nome"), 
		@NamedQuery(name = "buscarElementosTempoExecucaoProcedimentoByOrigemEstado", query = "select p.id, r.id, r.nome, p.nome, min(a.dataExecucao), max(a.dataExecucao), min(sa.dataExecucao), max(sa.dataExecucao) from Roteiro r join r.procedimentos p join p.acoes a left join a.subAcoes sa where (r.nome like :origemLike or r.origem.nome = :origem) and r.estado = :estado and ( (select max(ass.data) from r.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim ) group by p.id, r.id, r.nome, p.nome"),
		@NamedQuery(name = "buscarElementosPgmByTipoEDataMinimaIntervencao", query = "select r.id, r.nome, r.numEdicao, r.anoEdicao, max(a.data), r.estado, origem.nome, min(i.dataInicio), max(i.dataFim) from Roteiro r join r.origem origem join r.assinaturas a join r.intervencoes i where i.dataFim >= :dataMinimaIntervencao and r.estado = :estado and (a.data = (select max(a2.data) from r.assinaturas a2 where a2.tipoAssinatura = :tipoAssinatura or a2.tipoAssinatura = :tipoAssinatura2)) group by r.id, r.nome, r.numEdicao, r.anoEdicao, a.data, r.estado, origem.id, origem.nome, origem.origemPai, origem.subTipo, origem.tipo"),
		@NamedQuery(name = "buscarElementosRoteiroByTipo", query = "select r.id, r.nome, r.numEdicao, r.anoEdicao, max(a.data), r.estado, origem.nome, r.equipamento from Roteiro r join r.origem origem join r.assinaturas a where r.estado = :estado and (a.data = (select max(a2.data) from r.assinaturas a2 where a2.tipoAssinatura = :tipoAssinatura or a2.tipoAssinatura = :tipoAssinatura2)) group by r.id, r.nome, r.numEdicao, r.anoEdicao, a.data, r.estado, origem.id, origem.nome, origem.origemPai, origem.subTipo, origem.tipo, r.equipamento"),
		@NamedQuery(name = "buscarElementosPorData", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_POR_DATA),
		@NamedQuery(name = "buscarElementosRoteiroPreSemAprovacao", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_ROTEIRO + Roteiro.CONSULTA_SEM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO), 
		@NamedQuery(name = "buscarElementosRoteiroPreComAprovacao", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_ROTEIRO + Roteiro.CONSULTA_COM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO), 
		@NamedQuery(name = "buscarElementosRoteiroPreComAgendamento", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_ROTEIRO + Roteiro.CONSULTA_COM_AGENDAMENTO + Roteiro.GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO),
		@NamedQuery(name = "buscarElementosRoteiroPreComOperacionalizacao", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_ROTEIRO + Roteiro.CONSULTA_COM_OPERACIONALIZACAO + Roteiro.GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO), 
		@NamedQuery(name = "buscarElementosRoteiroPreSemAprovacaoByNome", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_ROTEIRO_BY_NOME + Roteiro.CONSULTA_SEM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO_BY_NOME), 
		@NamedQuery(name = "buscarElementosRoteiroPreComAprovacaoByNome", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_ROTEIRO_BY_NOME + Roteiro.CONSULTA_COM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO_BY_NOME), 
		@NamedQuery(name = "buscarElementosRoteiroPreComAgendamentoByNome", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_ROTEIRO_BY_NOME + Roteiro.CONSULTA_COM_AGENDAMENTO + Roteiro.GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO_BY_NOME),
		@NamedQuery(name = "buscarElementosRoteiroPreComOperacionalizacaoByNome", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_ROTEIRO_BY_NOME + Roteiro.CONSULTA_COM_OPERACIONALIZACAO + Roteiro.GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO_BY_NOME), 
		
		@NamedQuery(name = "buscarPgmsPreSemAprovacaoNomeDatas", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_DATAS + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_SEM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_DATAS),
		@NamedQuery(name = "buscarPgmsPreComAprovacaoNomeDatas", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_DATAS + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_DATAS),
		@NamedQuery(name = "buscarPgmsPreComAgendamentoNomeDatas", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_DATAS + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_AGENDAMENTO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_DATAS),
		@NamedQuery(name = "buscarPgmsPreComOperacionalizacaoNomeDatas", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_DATAS + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_OPERACIONALIZACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_DATAS),
				
		@NamedQuery(name = "buscarPgmsPreSemAprovacaoNomeNumEdicaoAnoEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_NUM_EDICAO_ANO_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_SEM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_NUM_EDICAO_ANO_EDICAO),
		@NamedQuery(name = "buscarPgmsPreComAprovacaoNomeNumEdicaoAnoEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_NUM_EDICAO_ANO_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_NUM_EDICAO_ANO_EDICAO),
		@NamedQuery(name = "buscarPgmsPreComAgendamentoNomeNumEdicaoAnoEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_NUM_EDICAO_ANO_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_AGENDAMENTO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_NUM_EDICAO_ANO_EDICAO),
		@NamedQuery(name = "buscarPgmsPreComOperacionalizacaoNomeNumEdicaoAnoEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_NUM_EDICAO_ANO_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_OPERACIONALIZACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_NUM_EDICAO_ANO_EDICAO),
						
		@NamedQuery(name = "buscarPgmsPreSemAprovacaoNomeNumEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_NUM_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_SEM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_NUM_EDICAO), 
		@NamedQuery(name = "buscarPgmsPreComAprovacaoNomeNumEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_NUM_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_NUM_EDICAO), 
		@NamedQuery(name = "buscarPgmsPreComAgendamentoNomeNumEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_NUM_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_AGENDAMENTO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_NUM_EDICAO), 
		@NamedQuery(name = "buscarPgmsPreComOperacionalizacaoNomeNumEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_NUM_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_OPERACIONALIZACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_NUM_EDICAO), 
		
		@NamedQuery(name = "buscarPgmsPreSemAprovacaoNomeAnoEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_ANO_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_SEM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_ANO_EDICAO), 
		@NamedQuery(name = "buscarPgmsPreComAprovacaoNomeAnoEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_ANO_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_ANO_EDICAO), 
		@NamedQuery(name = "buscarPgmsPreComAgendamentoNomeAnoEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_ANO_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_AGENDAMENTO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_ANO_EDICAO), 
		@NamedQuery(name = "buscarPgmsPreComOperacionalizacaoNomeAnoEdicao", query = Roteiro.SELECT_BUSCAR_PGMS_NOME_ANO_EDICAO + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_OPERACIONALIZACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME_ANO_EDICAO), 
		
		
		@NamedQuery(name = "buscarPgmsPreSemAprovacaoNome", query = Roteiro.SELECT_BUSCAR_PGMS_NOME + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_SEM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME), 
		@NamedQuery(name = "buscarPgmsPreComAprovacaoNome", query = Roteiro.SELECT_BUSCAR_PGMS_NOME + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_APROVACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME), 
		@NamedQuery(name = "buscarPgmsPreComAgendamentoNome", query = Roteiro.SELECT_BUSCAR_PGMS_NOME + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_AGENDAMENTO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME), 
		@NamedQuery(name = "buscarPgmsPreComOperacionalizacaoNome", query = Roteiro.SELECT_BUSCAR_PGMS_NOME + Roteiro.CONSULTA_INTERVENCAO + Roteiro.CONSULTA_COM_OPERACIONALIZACAO + Roteiro.GROUP_BY_BUSCAR_PGMS_NOME), 
	
		
		@NamedQuery(name = "buscarElementosPreSemAprovacaoPorData", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_POR_DATA + Roteiro.CONSULTA_SEM_APROVACAO),
		@NamedQuery(name = "buscarElementosPreComAprovacaoPorData", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_POR_DATA + Roteiro.CONSULTA_COM_APROVACAO),
		@NamedQuery(name = "buscarElementosPreComAgendamentoPorData", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_POR_DATA + Roteiro.CONSULTA_COM_AGENDAMENTO),
		@NamedQuery(name = "buscarElementosPreComOperacionalizacaoPorData", query = Roteiro.SELECT_BUSCAR_ELEMENTOS_POR_DATA + Roteiro.CONSULTA_COM_OPERACIONALIZACAO),
	
		//Query para obter a data mais recente de determinada assinatura para certo roteiro
		@NamedQuery(name = "recuperarAssinaturaMaisRecente", query = "select max(a.data) from Roteiro r join r.assinaturas a where a.tipoAssinatura = :tipoAssinatura and r.id = :idRoteiro")

})
public class Roteiro implements Serializable, Cloneable, Comparable, Documento
{

    // Appended after a where clause that left-joins intervencoes as i, this keeps only rows whose
    // i.dataInicio equals the Roteiro's earliest intervention start, recomputed by the correlated
    // subquery; when the Roteiro has no dated intervention both sides are null and the second
    // branch keeps its null row, so such Roteiros still appear. Example: interventions starting on
    // day 3 and day 8 leave only the day-3 row.
    public static final String CONSULTA_INTERVENCAO =  " and ( ( i.dataInicio = (select min(ii.dataInicio) from Roteiro rr left join rr.intervencoes ii where rr.id = r.id) ) " +
            "or ( i.dataInicio is null and (select min(ii.dataInicio) from Roteiro rr left join rr.intervencoes ii where rr.id = r.id) is null ) )" ;

    // Excludes a Roteiro holding any signature whose type matches :assinaturaAprovacao; the test
    // is a like, so the bound value can be a pattern. It starts with a space and "and" so it can
    // follow a where clause directly.
    public static final String CONSULTA_SEM_APROVACAO = " and not exists (select aa from r.assinaturas aa where aa.tipoAssinatura like :assinaturaAprovacao) ";
    // Keeps a Roteiro that is ahead of its operational Roteiros, has a signature matching
    // :assinaturaAprovacao and has no Agendamento pointing at it. Ahead means the highest
    // operational numEdicao is lower than its own, or the highest operational numSubEdicao is
    // lower, with the two maxima taken independently; example: operational 3.2 and 4.1 against 4.3
    // give 4 < 4 false and 2 < 3 true, so it passes. With no operational Roteiros both maxima are
    // null and the comparisons are not true, so the ALL test over the empty collection is what
    // admits the row.
    public static final String CONSULTA_COM_APROVACAO = " and ((select max(rop.numEdicao) from r.roteirosOperacionais rop) < r.numEdicao or " +
            "(select max(rop.numSubEdicao) from r.roteirosOperacionais rop) < r.numSubEdicao or 0 = all elements(r.roteirosOperacionais)) and " +
            "exists (select aa from r.assinaturas aa where aa.tipoAssinatura like :assinaturaAprovacao) and not exists (select ag from Agendamento ag where ag.roteiro = r)";


    // Same edition and approval tests as CONSULTA_COM_APROVACAO but requires at least one
    // Agendamento referencing the Roteiro, so for approved Roteiros that are ahead of their
    // operational ones the two fragments split the set by whether a schedule exists.
    public static final String CONSULTA_COM_AGENDAMENTO = " and ((select max(rop.numEdicao) from r.roteirosOperacionais rop) < r.numEdicao or " +
            "(select max(rop.numSubEdicao) from r.roteirosOperacionais rop) < r.numSubEdicao or 0 = all elements(r.roteirosOperacionais)) and " +
            "exists (select aa from r.assinaturas aa where aa.tipoAssinatura like :assinaturaAprovacao) and exists (select ag from Agendamento ag where ag.roteiro = r)";

    // Keeps a Roteiro whose edition and sub-edition both equal the highest ones among its
    // operational Roteiros and that has a signature matching :assinaturaAprovacao. Without
    // operational Roteiros the maxima are null, the equalities are not true and the row drops out.
    // Example: operational 4.2 against 4.2 passes; against 4.3 it fails.
    public static final String CONSULTA_COM_OPERACIONALIZACAO = " and ((select max(rop.numEdicao) from r.roteirosOperacionais rop) = r.numEdicao " +
            "and (select max(rop.numSubEdicao) from r.roteirosOperacionais rop) = r.numSubEdicao) and exists (select aa from r.assinaturas aa where aa.tipoAssinatura like :assinaturaAprovacao) ";

    // Base select for Roteiro listings: the inner join on assinaturas filtered by :tipoAssinatura
    // drops Roteiros lacking that signature, and max(a.data) reports the latest such signature per
    // group. It ends inside the where clause with a trailing space so a filter fragment and then
    // GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO can be appended; the aggregate is what makes that group by
    // necessary.
    public static final String SELECT_BUSCAR_ELEMENTOS_ROTEIRO = "select r.id, r.nome, r.numEdicao, max(a.data), r.estado, r.origem.nome, r.equipamento from Roteiro r " +
            "join r.assinaturas a " +
            "join r.origem origem " +
            "where a.tipoAssinatura = :tipoAssinatura " +
            "and r.estado = :estado " +
            "and r.origem = :origem ";

    // Groups on each non-aggregated value of the matching select; the origem columns are listed
    // because the select reads the name through the joined origem, so they must stay in step with
    // the select list.
    public static final String GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO = " group by r.id, r.nome, r.numEdicao, r.estado, origem.id, origem.nome, " +
            "origem.origemPai, origem.subTipo, origem.tipo, r.equipamento";


    // Same as SELECT_BUSCAR_ELEMENTOS_ROTEIRO plus a like filter on nome, so the caller binds
    // :nome as a pattern, for example with % on both sides for a contains search.
    public static final String SELECT_BUSCAR_ELEMENTOS_ROTEIRO_BY_NOME = "select r.id, r.nome, r.numEdicao, max(a.data), r.estado, r.origem.nome, r.equipamento from Roteiro r " +
            "join r.assinaturas a " +
            "join r.origem origem " +
            "where a.tipoAssinatura = :tipoAssinatura " +
            "and r.estado = :estado " +
            "and r.origem = :origem " +
            "and r.nome like :nome ";


    // Same text as GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO; it pairs with the by-name select and must
    // change whenever that select's column list changes.
    public static final String GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO_BY_NOME = " group by r.id, r.nome, r.numEdicao, r.estado, origem.id, origem.nome, " +
            "origem.origemPai, origem.subTipo, origem.tipo, r.equipamento";

    // Program listing by name and time window. The left join keeps i.dataInicio available for
    // CONSULTA_INTERVENCAO, but the two correlated subqueries use inner joins and require the
    // earliest start to be on or after :dataInicio and the latest end on or before :dataFim, so a
    // Roteiro without interventions gets null bounds and is filtered out. Example: interventions
    // from day 10 to 12 and day 15 to 20 pass a window of days 9 to 20 but not days 11 to 20.
    public static final String SELECT_BUSCAR_PGMS_NOME_DATAS =  "select distinct r.id, r.nome, r.numEdicao, r.anoEdicao, max(a.data), r.estado, r.origem.nome, i.dataInicio from Roteiro r " +
            "join r.assinaturas a " +
            "left join r.intervencoes i " +
            "join r.origem origem " +
            "where a.tipoAssinatura = :tipoAssinatura " +
            "and r.estado = :estado " +
            "and r.origem = :origem " +
            "and r.nome like :nome " +
            "and (select min(i.dataInicio) from Roteiro rr join rr.intervencoes i where rr.id = r.id) >= :dataInicio " +
            "and (select max(i.dataFim) from Roteiro rr join rr.intervencoes i where rr.id = r.id) <= :dataFim ";

    // Grouping also on i.dataInicio gives one row per distinct start date; with
    // CONSULTA_INTERVENCAO appended only the earliest date survives, so each Roteiro yields a
    // single row.
    public static final String GROUP_BY_BUSCAR_PGMS_NOME_DATAS = " group by r.id, r.nome, r.numEdicao, r.anoEdicao, r.estado, origem.id, " +
            "origem.nome, origem.origemPai, origem.subTipo, origem.tipo, i.dataInicio ";

    // Exact edition number and year on top of the name pattern; it places no bound on intervention
    // dates, so Roteiros without interventions reach CONSULTA_INTERVENCAO and are kept through its
    // null branch.
    public static final String SELECT_BUSCAR_PGMS_NOME_NUM_EDICAO_ANO_EDICAO = " select distinct r.id, r.nome, r.numEdicao, r.anoEdicao, max(a.data), r.estado, r.origem.nome, i.dataInicio from Roteiro r " +
            "join r.assinaturas a " +
            "left join r.intervencoes i " +
            "join r.origem origem " +
            "where a.tipoAssinatura = :tipoAssinatura " +
            "and r.estado = :estado " +
            "and r.origem = :origem " +
            "and r.nome like :nome " +
            "and r.numEdicao = :numEdicao " +
            "and r.anoEdicao = :anoEdicao ";

    // Same grouping text as the other program selects; a change to this select's column list must
    // be mirrored here.
    public static final String GROUP_BY_BUSCAR_PGMS_NOME_NUM_EDICAO_ANO_EDICAO = " group by r.id, r.nome, r.numEdicao, r.anoEdicao, r.estado, origem.id, " +
            "origem.nome, origem.origemPai, origem.subTipo, origem.tipo, i.dataInicio ";

    // Filters on the edition number alone, so editions with that number from different years all
    // match.
    public static final String SELECT_BUSCAR_PGMS_NOME_NUM_EDICAO = " select distinct r.id, r.nome, r.numEdicao, r.anoEdicao, max(a.data), r.estado, r.origem.nome, i.dataInicio from Roteiro r " +
            "join r.assinaturas a " +
            "left join r.intervencoes i " +
            "join r.origem origem " +
            "where a.tipoAssinatura = :tipoAssinatura " +
            "and r.estado = :estado " +
            "and r.origem = :origem " +
            "and r.nome like :nome " +
            "and r.numEdicao = :numEdicao ";


    public static final String GROUP_BY_BUSCAR_PGMS_NOME_NUM_EDICAO = " group by r.id, r.nome, r.numEdicao, r.anoEdicao, r.estado, origem.id, " +
            "origem.nome, origem.origemPai, origem.subTipo, origem.tipo, i.dataInicio ";

    // Filters on the edition year alone, returning every edition of that year whose name matches
    // the pattern.
    public static final String SELECT_BUSCAR_PGMS_NOME_ANO_EDICAO = " select distinct r.id, r.nome, r.numEdicao, r.anoEdicao, max(a.data), r.estado, r.origem.nome, i.dataInicio from Roteiro r " +
            "join r.assinaturas a " +
            "left join r.intervencoes i " +
            "join r.origem origem " +
            "where a.tipoAssinatura = :tipoAssinatura " +
            "and r.estado = :estado " +
            "and r.origem = :origem " +
            "and r.nome like :nome " +
            "and r.anoEdicao = :anoEdicao ";

    public static final String GROUP_BY_BUSCAR_PGMS_NOME_ANO_EDICAO = " group by r.id, r.nome, r.numEdicao, r.anoEdicao, r.estado, origem.id, " +
            "origem.nome, origem.origemPai, origem.subTipo, origem.tipo, i.dataInicio ";

    // Name pattern only; the least restrictive of the program selects, used with
    // CONSULTA_INTERVENCAO and GROUP_BY_BUSCAR_PGMS_NOME appended.
    public static final String SELECT_BUSCAR_PGMS_NOME = "select distinct r.id, r.nome, r.numEdicao, r.anoEdicao, max(a.data), r.estado, r.origem.nome, i.dataInicio from Roteiro r " +
            "join r.assinaturas a " +
            "left join r.intervencoes i " +
            "join r.origem origem " +
            "where a.tipoAssinatura = :tipoAssinatura " +
            "and r.estado = :estado " +
            "and r.origem = :origem " +
            "and r.nome like :nome ";


    public static final String GROUP_BY_BUSCAR_PGMS_NOME = " group by r.id, r.nome, r.numEdicao, r.anoEdicao, r.estado, origem.id, " +
            "origem.nome, origem.origemPai, origem.subTipo, origem.tipo, i.dataInicio ";


    // Tests each joined intervention's start against the window and requires tipoIntervencao and
    // subTipo to equal the bound enums; it has no name filter and ends without a trailing space,
    // which works because CONSULTA_INTERVENCAO begins with one. Since that fragment's minimum
    // covers all of the Roteiro's interventions, a Roteiro is returned only when its earliest
    // start lies inside the window; example: starts on day 5 and day 12 with a window of days 10
    // to 15 keep no row, because the day-12 row is not the earliest.
    public static final String SELECT_BUSCAR_PGMS_NOME_DATAS_TIPO_INTERVENCAO = " select distinct r.id, r.nome, r.numEdicao, r.anoEdicao, max(a.data), r.estado, r.origem.nome, i.dataInicio from Roteiro r " +
            "join r.assinaturas a " +
            "left join r.intervencoes i " +
            "join r.origem origem " +
            "where a.tipoAssinatura = :tipoAssinatura " +
            "and r.estado = :estado " +
            "and r.origem = :origem " +
            "and i.dataInicio is not null " +
            "and i.dataInicio >= :dataInicio " +
            "and i.dataInicio <= :dataFim " +
            "and r.tipoIntervencao is not null " +
            "and r.tipoIntervencao = :tipoIntervencao " +
            "and r.subTipo is not null " +
            "and r.subTipo = :subTipo";


    public static final String GROUP_BY_BUSCAR_PGMS_NOME_DATAS_TIPO_INTERVENCAO = " group by r.id, r.nome, r.numEdicao, r.anoEdicao, r.estado, origem.id, " +
            "origem.nome, origem.origemPai, origem.subTipo, origem.tipo, i.dataInicio ";


    // Has no aggregate and no group by, so it returns one row per matching signature: a Roteiro
    // signed twice inside the window appears twice, each row carrying that signature's date as its
    // last column. The type is matched with like, and the approval fragments are appended right
    // after the final estado filter.
    public static final String SELECT_BUSCAR_ELEMENTOS_POR_DATA = "select r.id, r.nome, r.numEdicao, r.anoEdicao, r.estado, r.origem.nome, r.equipamento, a.data from Roteiro r " +
                                                                      "join r.assinaturas a " +
                                                                      "where a.tipoAssinatura like :tipoAssinatura " +
                                                                      "and a.data >= :dataInicio " +
                                                                      "and a.data <= :dataFim " +
                                                                      "and r.nome like :nome " +
                                                                      "and r.origem = :origem " +
                                                                      "and r.estado = :estado ";


    // Joins roteirosOperacionais, so a Roteiro is returned when its edition or its sub-edition
    // exceeds that of at least one operational Roteiro; example: 3.5 against an operational 4.1
    // passes on the sub-edition test. The join repeats signature rows per operational Roteiro, and
    // max(a.data) still gives the latest date once grouped with
    // GROUP_BY_BUSCAR_ELEMENTOS_BY_EM_EDICAO.
    public static final String SELECT_BUSCAR_ELEMENTOS_EM_EDICAO_COM_PRE_DIFERENTE_DE_OP = 
            "select r.id, r.nome, r.numEdicao, max(a.data), r.estado, r.origem.nome, r.equipamento " +
			"from Roteiro r " + 
			"join r.assinaturas a " + 
			"join r.roteirosOperacionais rop " +
			"join r.origem origem " +
			"where r.estado = :estado and r.origem = :origem and " + 
			"(r.numEdicao>rop.numEdicao " + 
			"or r.numSubEdicao>rop.numSubEdicao) ";
    
    // Selects Roteiros of the given estado and origem with an empty operational collection,
    // testing size() rather than joining, since an inner join would drop every Roteiro whose
    // collection is empty.
    public static final String SELECT_BUSCAR_ELEMENTOS_EM_EDICAO_SEM_OP = 
            "select r.id, r.nome, r.numEdicao, max(a.data), r.estado, r.origem.nome, r.equipamento " +
			"from Roteiro r " + 
			"join r.assinaturas a " + 
			"join r.origem origem " +
			"where r.estado = :estado and r.origem = :origem and size(r.roteirosOperacionais) = 0 ";
	
	// Groups by the same columns as GROUP_BY_BUSCAR_ELEMENTOS_ROTEIRO, covering the non-aggregated
	// values of the two selects above.
	public static final String GROUP_BY_BUSCAR_ELEMENTOS_BY_EM_EDICAO = " group by r.id, r.nome, r.numEdicao, r.estado, origem.id, " +
			"origem.nome, origem.origemPai, origem.subTipo, origem.tipo, r.equipamento";

    // Receives info-level messages when a Tabela's content cannot be parsed as a wiki table during
    // text search or replacement; those failures are logged, not thrown.
    private static final Logger logger = Logger.getLogger(Roteiro.class.getName());

	// Assigned from a database sequence on persist; it is null on a new or cloned Roteiro, and
	// getId reports idTemp instead whenever that is set.
	@Column(name = "ID")
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id;

	@Column(name = "VL_NOME")
	private String nome;

	@Column(name = "VL_REFERENCIA")
	private String referencia;
	// Start and end of the period, kept with their time; getDataInicial and getDataFinal format
	// them as date and time and give an empty string when null.
	@Column(name = "VL_INICIO_PERIODO")
    private Date dataInicialPeriodo;

	@Column(name = "VL_FIM_PERIODO")
    private Date dataFinalPeriodo;


	// Stored as given; getEquipamento may strip a tipo prefix on read, so the column value and the
	// getter result can differ.
	@Column(name = "VL_EQUIPAMENTO")
	private String equipamento;

	@Column(name = "VL_RESPONSAVEIS")
	private String responsaveis;

	// Fields marked Substituivel are the ones visited by the reflective search, replacement and
	// code extraction; nome, equipamento, responsaveis and referencia are not marked and are left
	// untouched by them.
	@Column(name = "VL_DESTINATARIOS")
	@Substituivel
	private String destinatarios;

	@Column(name = "VL_FINALIDADE")
	@Substituivel
	private String finalidade;

	// Persisted as the enum constant's name, so renaming a SubTipoEnum constant leaves stored rows
	// naming a constant that no longer exists.
	@Enumerated(EnumType.STRING)
	@Column(name = "CD_SUBTIPO")
	private SubTipoEnum subTipo;

	// The Roteiro's tipo, exposed through getTipo and setTipo but named estado in queries. Lock
	// type, allowed signatures, the equipment prefix and the search scope are all taken from this
	// enum, so it must be set before those methods run.
	@Enumerated(EnumType.STRING)
	@Column(name = "CD_ESTADO")
	private TipoRoteiroEnum estado;
	
	@Enumerated(EnumType.STRING)
	@Column(name = "CD_TIPO_INTERVENCAO")
	private TipoIntervencaoEnum tipoIntervencao = null;
	
	// Edition counters start at 0 with the no-arg constructor and at 1 with the named one; the
	// queries compare numEdicao and numSubEdicao against the operational Roteiros, and
	// buscarNumEdicaoRoteiro returns the highest numEdicao for an estado, origem and year.
	@Column(name = "VL_NUM_EDICAO")
	private int numEdicao = 0;
	
	@Column(name = "VL_ANO_EDICAO")
	private int anoEdicao = 0;

	@Column(name = "VL_NUM_SUBEDICAO")
	private int numSubEdicao = 0;

	// Compared with ro.versao by roteiroObsoletoByVersao to pick one obsolete copy of a Roteiro.
	@Column(name = "VL_VERSAO")
	private int versao = 0;

	// Each text block is owned one-to-one with every operation cascaded and eager loading, so
	// saving or deleting the Roteiro does the same to its blocks, and clone gives the copy its own
	// instances.
	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_ANOMALIA", nullable = true)
	@Substituivel
    protected TextoComTabela anomalia;

	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_ARMADILHA", nullable = true)
	@Substituivel
	protected TextoComTabela armadilha;

	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_CONFIGURACAO", nullable = true)
	@Substituivel
	private TextoComTabela configuracao;

	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_ATENCAO", nullable = true)
	@Substituivel
	protected TextoComTabela atencao;

	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_MOTIVOREVISAO", nullable = true)
	@Substituivel
	protected TextoComTabela motivoRevisao;

	// The ID_ROTEIRO foreign key lives on the child table and is written from this side; with
	// cascade ALL and eager loading, procedures are loaded, saved and removed with the Roteiro.
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_ROTEIRO", nullable = true)
	@Substituivel
	protected Set<Procedimento> procedimentos = new HashSet<Procedimento>();

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_ROTEIRO", nullable = true)
	@Substituivel
	private Set<Intervencao> intervencoes = new HashSet<Intervencao>();

	// Self-reference through ID_ROTEIRO4OP on TB_ROTEIRO: linked operational Roteiros are loaded
	// eagerly and, with cascade ALL, persisted, merged and removed along with this one. Set
	// membership uses Object identity, since Roteiro does not override equals or hashCode.
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_ROTEIRO4OP", nullable = true)
	private Set<Roteiro> roteirosOperacionais = new HashSet<Roteiro>();

	// Same self-reference pattern through ID_ROTEIRO4OB, but loaded lazily, so the set is fetched
	// on first access; several named queries reach it through JPQL joins instead.
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_ROTEIRO4OB", nullable = true)
	private Set<Roteiro> roteirosObsoletos = new HashSet<Roteiro>();

	// Signatures are owned by the Roteiro; assinar adds new ones here and cascade ALL persists
	// them when the Roteiro is saved.
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_ROTEIRO", nullable = true)
	private Set<AssinaturaDigital> assinaturas = new HashSet<AssinaturaDigital>();

	// Mandatory in the schema; queries filter on r.origem or r.origem.nome and group by the joined
	// origem's columns.
	@OneToOne
	@JoinColumn(name = "ID_ORIGEM", nullable = false)
	private Origem origem;

	// Not persisted; when set it takes the place of the database id in getId, and clone clears it.
	@Transient
    private Integer idTemp = null;

    // Not persisted; a non-empty value makes possuiAlteracaoToCommit true. clone keeps it, as
    // super.clone copies it and it is never reset there.
    @Transient
    private String alteracao;
    
	// Needed by JPA and by JSON deserialization; edition numbers stay 0 and tipo and origem stay
	// null.
	public Roteiro() {
	    
	}

	// Starts a Roteiro at edition 1, sub-edition 1; anoEdicao and versao remain 0 and all
	// collections start empty.
	public Roteiro(String nome, Origem origem, TipoRoteiroEnum tipoRoteiro) {
		this.nome = nome;
		this.numEdicao = 1;
		this.numSubEdicao = 1;
		this.estado = tipoRoteiro;
		this.origem = origem;
	}

	public TextoComTabela getAtencao() {
		return atencao;
	}

	public void setAtencao(TextoComTabela atencao) {
		this.atencao = atencao;
	}

	public TextoComTabela getConfiguracao() {
		return configuracao;
	}

	public void setConfiguracao(TextoComTabela configuracao) {
		this.configuracao = configuracao;
	}

    // Returns idTemp whenever it is set, otherwise the persistent id. Example: id 42 with idTemp 7
    // reports 7; with idTemp null it reports 42. containsRoteiroOperacional and getLogInfo go
    // through this method, so they see the temporary value too.
    @Override
    public Integer getId() {
    	return idTemp == null ? id : getIdTemp();
    }

	public void setId(Integer id) {
		this.id = id;
	}

	public TextoComTabela getMotivoRevisao() {
		return motivoRevisao;
	}

	public void setMotivoRevisao(TextoComTabela motivoRevisao) {
		this.motivoRevisao = motivoRevisao;
	}

	public String getNome() {
    	return nome;
    }

    public void setNome(String nome) {
    	this.nome = nome;
    }

    public int getNumEdicao() {
    	return numEdicao;
	}

    public void setNumEdicao(int numEdicao) {
    	this.numEdicao = numEdicao;
	}

    public int getNumSubEdicao() {
    	return numSubEdicao;
	}

    public void setNumSubEdicao(int numSubEdicao) {
    	this.numSubEdicao = numSubEdicao;
	}
    // Chooses the newest operational Roteiro by anoEdicao, then numEdicao, then numSubEdicao.
    // Example: 2019 edition 9.1, 2020 edition 1.1 and 2020 edition 1.3 give 2020 edition 1.3,
    // since a later year beats a higher edition. A single entry is returned as is, and a null or
    // empty set gives null. Entries tied on all three keys keep the first met, which follows
    // HashSet iteration order.
    @JsonIgnore
    public Roteiro getRoteiroOperacional() {
		if (roteirosOperacionais != null && !roteirosOperacionais.isEmpty()) {
      if(roteirosOperacionais.size() > 1) {
        Roteiro roteiroMaisNovo = null;

        for (Roteiro roteiro : roteirosOperacionais) {
          // o ano primeiro: a numeracao anual recomeca em 1 a cada ano
          if (roteiroMaisNovo == null || roteiro.getAnoEdicao() > roteiroMaisNovo.getAnoEdicao()
              || (roteiro.getAnoEdicao() == roteiroMaisNovo.getAnoEdicao() && (roteiro.getNumEdicao() > roteiroMaisNovo.getNumEdicao()
              || (roteiro.getNumEdicao() == roteiroMaisNovo.getNumEdicao() && roteiro.getNumSubEdicao() > roteiroMaisNovo.getNumSubEdicao())))) {
            roteiroMaisNovo = roteiro;
          }
        }
        return roteiroMaisNovo;
      }
			return roteirosOperacionais.iterator().next();
		}
		else {
		  return null;
    }
	}

	// Goes through getRoteirosOperacionais so a null set, as clone leaves it, is replaced by an
	// empty one before adding.
	public void addRoteiroOperacional(Roteiro roteiroOperacional) {
		getRoteirosOperacionais().add(roteiroOperacional);
	}

	public void setRoteirosOperacionais(Set<Roteiro> roteirosOperacionais) {
		this.roteirosOperacionais = roteirosOperacionais;
	}

    // Compares by getId rather than by set membership, because the set uses identity: a separately
    // loaded instance of the same Roteiro matches here but would not be found by remove. Temporary
    // ids take part through getId.
    @Transient
    public boolean containsRoteiroOperacional(Roteiro roteiroProcurado) {
        for (Roteiro roteiroOp : getRoteirosOperacionais()) {
            if (roteiroOp.getId().equals(roteiroProcurado.getId())) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public Set<Roteiro> getRoteirosOperacionais() {
		// Lazily replaces a null set with an empty one; setRoteirosOperacionais and clone can both
		// leave it null.
		if (roteirosOperacionais == null) {
			roteirosOperacionais = new HashSet<Roteiro>();
		}
		return roteirosOperacionais;
	}

	// HashSet removal by identity: only the very instance that was added is removed.
	public void removeRoteiroOperacional(Roteiro roteiroOperacional) {
		getRoteirosOperacionais().remove(roteiroOperacional);
	}

	@JsonIgnore
	public Set<Roteiro> getRoteirosObsoletos() {
		// Returns the field as is, which is null after clone, unlike the operational getter.
		return roteirosObsoletos;
	}

	public void setRoteirosObsoletos(Set<Roteiro> roteirosObsoletos) {
		this.roteirosObsoletos = roteirosObsoletos;
	}

	// Returns the estado field; queries refer to the same value as r.estado.
	public TipoRoteiroEnum getTipo() {
		return estado;
	}

	public void setTipo(TipoRoteiroEnum tipo) {
		this.estado = tipo;
	}

	@Override
	public Origem getOrigem() {
		return origem;
	}

	public void setOrigem(Origem origem) {
		this.origem = origem;
	}

	// Builds a flat text of the Roteiro's content: the text blocks, responsaveis, referencia,
	// period, anomalia, armadilha and destinatarios concatenated without separators, nulls
	// becoming empty strings, followed by numbered interventions and a numbered procedure, action
	// and sub-action outline. nome and edition numbers are not part of it.
	@Override
	@Transient
	public String toString() {
		String strAtencao = getAtencao() == null ? "" : getAtencao().getTexto();
		String strConfig = getConfiguracao() == null ? "" : getConfiguracao().getTexto();
		String strMotivo = getMotivoRevisao() == null ? "" : getMotivoRevisao().getTexto();
		String strResponsaveis = getResponsaveis() == null ? "" : getResponsaveis();
		String strReferencia = getReferencia() == null ? "" : getReferencia();
		String strPeriodo = getPeriodoFormatado();
		String strAnomalia = getAnomalia() == null ? "" : getAnomalia().getTexto();
		String strArmadilha = getArmadilha() == null ? "" : getArmadilha().getTexto();
		String strDestinatarios = getDestinatarios() == null ? "" : getDestinatarios();

		String resultado = strAtencao + strConfig + strMotivo + strResponsaveis + strReferencia + strPeriodo + strAnomalia
				+ strArmadilha + strDestinatarios;

		// Interventions are copied to a list and sorted by their natural ordering, so the
		// numbering from 1 follows that ordering rather than set iteration order.
		if (intervencoes != null) {
			int contIntervencao = 1;
			List<Intervencao> intervencoesOrdenadas = new ArrayList<Intervencao>(getIntervencoes());
			Collections.sort(intervencoesOrdenadas);
			for (Intervencao intervencao : intervencoesOrdenadas) {
				resultado = resultado + contIntervencao + " - " + " Descricao: " + intervencao.getDescricaoServicos() + " Equip: " + intervencao.getEquipamento() +
						" Orgao: " + intervencao.getOrgao() + " Principal: " + intervencao.getPrincipal() + " Substituto: " + intervencao.getSubstituto() +
						" Data inicio: " + intervencao.getDataInicio() + " Data fim: " + intervencao.getDataFim();
				contIntervencao++;
			}
		}

		// Each level is sorted and numbered on its own; example: the second action of the first
		// procedure prints as 1.2 and that action's third sub-action as 1.2.3.
		if (procedimentos != null) {
			int contProc = 1;
			List<Procedimento> procedimentosOrdenados = new ArrayList<Procedimento>(getProcedimentos());
			Collections.sort(procedimentosOrdenados);
			for (Procedimento proc : procedimentosOrdenados) {
				resultado = resultado + contProc + " - " + proc.getNome();
				int contAcao = 1;
				List<Acao> acoesOrdenadas = new ArrayList<Acao>(proc.getAcoes());
				Collections.sort(acoesOrdenadas);
				for (Acao acao : acoesOrdenadas) {
					resultado = resultado + contProc + "." + contAcao + " - " + acao.toString();
					int contSubacao = 1;
					List<Acao> subacoesOrdenadas = new ArrayList<Acao>(acao.getSubAcoes());
					Collections.sort(subacoesOrdenadas);
					for (Acao subAcao : subacoesOrdenadas) {
						resultado = resultado + contProc + "." + contAcao + "." + contSubacao + " - " + subAcao.toString();
						contSubacao++;
					}
					contAcao++;
				}
				contProc++;
			}
		}
		return resultado;
	}

	public Set<Procedimento> getProcedimentos() {
		return procedimentos;
	}

	public void setProcedimentos(Set<Procedimento> procedimentos) {
		this.procedimentos = procedimentos;
	}

	public Set<Intervencao> getIntervencoes() {
		return intervencoes;
	}

	public void setIntervencoes(Set<Intervencao> intervencoes) {
		this.intervencoes = intervencoes;
	}

	public Set<AssinaturaDigital> getAssinaturas() {
		return assinaturas;
	}

	public void setAssinaturas(Set<AssinaturaDigital> assinaturas) {
		this.assinaturas = assinaturas;
	}

	// Starts from super.clone, a field-by-field copy, then deep-copies the text blocks and the
	// procedure, intervention and signature sets so the copy shares none of them; origem stays
	// shared. The copy has no id, idTemp, tipo or Roteiro links, so setTipo must be called before
	// methods that consult getTipo, such as podeSerAlterado or getEquipamento.
	@Override
	@Transient
	public Object clone() {
		Roteiro roteiroClone = null;
		try {
			// copy fields of Object
			roteiroClone = (Roteiro) super.clone();
		} catch (CloneNotSupportedException e) {
			// Roteiro implements Cloneable, so super.clone does not throw here and this branch is
			// not reached.
			return null;
		}
		// copy fields of Roteiro
		roteiroClone.nome = this.nome;
		roteiroClone.numEdicao = this.numEdicao;
		roteiroClone.numSubEdicao = this.numSubEdicao;
		roteiroClone.anoEdicao = this.anoEdicao;
		roteiroClone.subTipo = this.subTipo;
		roteiroClone.origem = this.origem;
		roteiroClone.versao = this.versao;
		roteiroClone.equipamento = this.equipamento;
		roteiroClone.destinatarios = this.destinatarios;
		roteiroClone.responsaveis = this.responsaveis;
		roteiroClone.tipoIntervencao = this.tipoIntervencao;
		roteiroClone.dataInicialPeriodo = this.dataInicialPeriodo;
		roteiroClone.dataFinalPeriodo = this.dataFinalPeriodo;
		roteiroClone.referencia = this.referencia;

		if (anomalia != null) {
			roteiroClone.anomalia = (TextoComTabela) anomalia.clone();
		}
		if (armadilha != null) {
			roteiroClone.armadilha = (TextoComTabela) armadilha.clone();
		}
		if (configuracao != null) {
			roteiroClone.configuracao = (TextoComTabela) configuracao.clone();
		}
		if (atencao != null) {
			roteiroClone.atencao = (TextoComTabela) atencao.clone();
		}
		if (motivoRevisao != null) {
			roteiroClone.motivoRevisao = (TextoComTabela) motivoRevisao.clone();
		}
		// copy the collection fields
		roteiroClone.procedimentos = this.getProcedimentosClonados();
		// The helper methods iterate the current sets, so procedimentos, intervencoes and
		// assinaturas must be non-null when cloning.
		roteiroClone.intervencoes = this.getIntervencoesClonadas();
		roteiroClone.assinaturas = this.getAssinaturasClonadas();

		// set null references
		roteiroClone.id = null;
		// With both ids null the copy is inserted as a new row when persisted rather than updating
		// this one; clearing estado and the operational and obsolete links leaves the copy with no
		// ties to other Roteiros.
		roteiroClone.idTemp = null;
		roteiroClone.estado = null;
		roteiroClone.roteirosOperacionais = null;
		roteiroClone.roteirosObsoletos = null;
		return roteiroClone;
	}

	// Each procedure is cloned one by one into a new HashSet, so the returned set is independent
	// of this Roteiro's set; the intervention and signature helpers below work the same way.
	@JsonIgnore
	@Transient
	public Set<Procedimento> getProcedimentosClonados() {
		Set<Procedimento> procedimentos = new HashSet<Procedimento>();
		for (Procedimento procedimento : this.getProcedimentos()) {
			procedimentos.add((Procedimento) procedimento.clone());
		}
		return procedimentos;
	}

	@JsonIgnore
	@Transient
	public Set<Intervencao> getIntervencoesClonadas() {
		Set<Intervencao> intervencoes = new HashSet<Intervencao>();
		for (Intervencao intervencao : this.getIntervencoes()) {
			intervencoes.add((Intervencao) intervencao.clone());
		}
		return intervencoes;
	}

	@JsonIgnore
	@Transient
	public Set<AssinaturaDigital> getAssinaturasClonadas() {
		Set<AssinaturaDigital> assinaturas = new HashSet<AssinaturaDigital>();
		for (AssinaturaDigital assinatura : this.getAssinaturas()) {
			assinaturas.add((AssinaturaDigital) assinatura.clone());
		}
		return assinaturas;
	}

	// Signs with the user's full name as the recorded name and no alteracao text.
	@Transient
	public void assinar(TipoAssinaturaEnum tipoAssinatura, Usuario usuario, Date data) {
		assinar(tipoAssinatura, usuario.getNomeCompleto(), data, null);
	}

	// Uses the system date provided by FormatadorDeDatas as the signature time.
	@Transient
	public void assinar(TipoAssinaturaEnum tipoAssinatura, Usuario usuario) {
		assinar(tipoAssinatura, usuario, FormatadorDeDatas.getInstancia().getDataAtualDoSistema());
	}

	@Transient
	public void assinar(TipoAssinaturaEnum tipoAssinatura, String nomeUsuario, Date data) {
		assinar(tipoAssinatura, nomeUsuario, data, null);
	}

	// Every assinar overload ends here.
	@Transient
	public void assinar(TipoAssinaturaEnum tipoAssinatura, String nomeUsuario, Date data, String alteracao) {
		// A null type adds nothing and raises no error.
		if (tipoAssinatura == null) {
			return;
		}
		AssinaturaDigital assinatura = new AssinaturaDigital();
		assinatura.setTipoAssinatura(tipoAssinatura);
		assinatura.setNome(nomeUsuario);
		assinatura.setData(data);
		assinatura.setAlteracao(alteracao);
		// Adds directly to the field, so assinaturas must be non-null; the new signature has no id
		// until the Roteiro is saved and the cascade persists it. Signing twice with the same type
		// keeps both entries.
		assinaturas.add(assinatura);
	}

	// Returns a new list, so changes to it leave the Roteiro's set alone; enum values compare by
	// identity, and an empty list means no signature of that type exists.
	@Transient
	public List<AssinaturaDigital> getAssinaturasPorTipo(TipoAssinaturaEnum tipoAssinatura) {
		List<AssinaturaDigital> assinaturas = new ArrayList<AssinaturaDigital>();
		for (AssinaturaDigital assinatura : getAssinaturas()) {
			if (assinatura.getTipoAssinatura() == tipoAssinatura) {
				assinaturas.add(assinatura);
			}
		}
		return assinaturas;
	}

	// Sorts the matching signatures by date, newest first, and returns the head. Example:
	// signatures dated the 1st, 5th and 3rd return the one of the 5th. With no signature of that
	// type it throws RoteiroNaoFoiAssinadoException instead of returning null.
	@Transient
	public AssinaturaDigital getAssinaturaMaisRecente(TipoAssinaturaEnum tipoAssinatura) throws RoteiroNaoFoiAssinadoException {
		List<AssinaturaDigital> assinaturas = getAssinaturasPorTipo(tipoAssinatura);
		if (assinaturas.isEmpty()) {
			throw new RoteiroNaoFoiAssinadoException(tipoAssinatura + " não foi encontrada!");
		}
		else {
			Collections.sort(assinaturas, new Comparator<AssinaturaDigital>() {
				@Override
				public int compare(AssinaturaDigital a1, AssinaturaDigital a2) {
					return a2.getData().compareTo(a1.getData());
				}
			});
			return assinaturas.get(0);
		}
	}

	// Collects the matches first and removes them afterwards, so the set is not modified while it
	// is being iterated; the removed signatures are returned. If none match it throws instead of
	// returning an empty list.
	@Transient
	public List<AssinaturaDigital> removerAssinaturasPorTipo(TipoAssinaturaEnum tipoAssinatura) throws RoteiroNaoFoiAssinadoException {
		List<AssinaturaDigital> assinaturasFiltradas = getAssinaturasPorTipo(tipoAssinatura);

		if (assinaturasFiltradas.isEmpty()) {
			throw new RoteiroNaoFoiAssinadoException(tipoAssinatura + " não foi encontrada!");
		}
		else {
			for (AssinaturaDigital assinatura : assinaturasFiltradas) {
				assinaturas.remove(assinatura);
			}
			return assinaturasFiltradas;
		}
	}

	// True when at least one signature of the type exists, whatever its date or signer.
	@Transient
	public boolean foiAssinado(TipoAssinaturaEnum tipoAssinatura) {
		return !getAssinaturasPorTipo(tipoAssinatura).isEmpty();
	}

	// Linear scan by posicao; returns the first procedure with that position in set iteration
	// order, or null when none has it. getIntervencaoAt below does the same over interventions.
	@Transient
	public Procedimento getProcedimentoAt(int pos) {
		for (Procedimento proc : procedimentos) {
			if (proc.getPosicao().intValue() == pos) {
				return proc;
			}
		}
		return null;
	}

	@Transient
	public Intervencao getIntervencaoAt(int pos) {
		for (Intervencao inter : intervencoes) {
			if (inter.getPosicao().intValue() == pos) {
				return inter;
			}
		}
		return null;
	}

	/**
	 * Retorna o procedimento, ou null, se não achar, dato o id
	 */
	@Transient
	public Procedimento getProcedimentoById(Integer idProc) {
		for (Procedimento proc : procedimentos) {
			if (proc.getId().equals(idProc)) {
				return proc;
			}
		}
		return null;
	}

	/**
	 * Retorna o procedimento, ou null, se não achar, dado o nome
	 */
	@Transient
	public Procedimento getProcedimentoByNome(String nomeProc) {
		// Exact, case-sensitive name match; when names repeat, the first in set iteration order
		// wins.
		for (Procedimento proc : procedimentos) {
			if (proc.getNome().equals(nomeProc)) {
				return proc;
			}
		}
		return null;
	}

	/**
	 * Retorna a Intervenção, ou null, se não achar, dato o id
	 */
	@Transient
	public Intervencao getIntervencaoById(Integer idInter) {
		for (Intervencao inter : intervencoes) {
			if (inter.getId().equals(idInter)) {
				return inter;
			}
		}
		return null;
	}

	/**
	 * Retorna a versão do roteiro.
	 */
	public int getVersao() {
		return versao;
	}

	public void setVersao(int versao) {
		this.versao = versao;
	}

	// Hidden from JSON, so the temporary id leaves the entity only through getId.
	@JsonIgnore
	public Integer getIdTemp() {
		return idTemp;
	}

	public void setIdTemp(Integer idTemp) {
		this.idTemp = idTemp;
	}

	/**
	 * Este método verifica se uma roteiro pode ser alterado. Um roteiro pode ser alterado se não possuir nenhuma assinatura 
	 * que não permita modificação do documento.
	 */
	@Transient
	public boolean podeSerAlterado() {
		// Checks only the signature types the current tipo lists; the first type that forbids
		// modification and is present makes the Roteiro read-only. Example: if an approval type
		// forbids modification and one approval exists, the result is false regardless of later
		// signatures. An empty list of types gives true; a null tipo cannot be checked.
		for (TipoAssinaturaEnum tipoAssinatura : getTipo().getTiposAssinaturas()) {
			if (!tipoAssinatura.documentoPodeSerModificado() && foiAssinado(tipoAssinatura)) {
				return false;
			}
		}
		return true;
	}

	// Orders by nome with String.compareTo, so ordering is case-sensitive and by character code;
	// any non-Roteiro argument yields -1. nome must be non-null on this instance.
	@Override
	public int compareTo(Object o) {
		if (o instanceof Roteiro) {
			Roteiro roteiro = (Roteiro) o;
			return nome.compareTo(roteiro.getNome());
		}

		return -1;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getResponsaveis() {
		return responsaveis;
	}

	public void setResponsaveis(String responsaveis) {
		this.responsaveis = responsaveis;
	}

	public TextoComTabela getAnomalia() {
		return anomalia;
	}

	public void setAnomalia(TextoComTabela anomalia) {
		this.anomalia = anomalia;
	}

	public TextoComTabela getArmadilha() {
		return armadilha;
	}

	public void setArmadilha(TextoComTabela armadilha) {
		this.armadilha = armadilha;
	}

	public SubTipoEnum getSubTipo() {
		return subTipo;
	}

	public void setSubTipo(SubTipoEnum subTipo) {
		this.subTipo = subTipo;
	}

	public int getAnoEdicao() {
		return anoEdicao;
	}

	public void setAnoEdicao(int anoEdicao) {
		this.anoEdicao = anoEdicao;
	}

	// When the tipo has no naming pattern, removes every occurrence of the tipo prefix followed by
	// a hyphen from the stored value; example: with prefix X, a stored X-ABC is returned as ABC.
	// The field keeps the prefix, and because this getter is not ignored for JSON the serialized
	// value is the stripped one.
	public String getEquipamento() {
		if(!getTipo().possuiPadraoParaDefinicaoDeNome()) {
			String prefixo = getTipo().getPrefixo() + "-";
			return equipamento.replace(prefixo, "");
		}
		return equipamento;
	}

	public void setEquipamento(String equipamento) {
		this.equipamento = equipamento;
	}

	public String getDestinatarios() {
		return destinatarios;
	}

	public void setDestinatarios(String destinatarios) {
		this.destinatarios = destinatarios;
	}
	public void setFinalidade(String finalidade) {
		this.finalidade = finalidade;
	}
	public String getFinalidade() {
		return finalidade;
	}

	public void setDataInicialPeriodo(Date dataInicialPeriodo) {
		this.dataInicialPeriodo = dataInicialPeriodo;
	}

	public Date getDataInicialPeriodo() {
		return dataInicialPeriodo;
	}

	public void setDataFinalPeriodo(Date dataFinalPeriodo) {
		this.dataFinalPeriodo = dataFinalPeriodo;
	}

	public Date getDataFinalPeriodo() {
		return dataFinalPeriodo;
	}

	public TipoIntervencaoEnum getTipoIntervencao() {
		return tipoIntervencao;
	}

	public void setTipoIntervencao(TipoIntervencaoEnum tipoIntervencao) {
		this.tipoIntervencao = tipoIntervencao;
	}
	
	// Asks the tipo which signature type stands for the modification operation and returns the
	// newest signature date of that type, throwing when the Roteiro was never signed that way.
	@Transient
	public Date getDataUltimaModificacao() throws RoteiroNaoFoiAssinadoException {
		return getAssinaturaMaisRecente(getTipo().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO)).getData();
	}
	
	// Same lookup for the creation operation; with several creation signatures the newest one's
	// date is returned, not the oldest.
	public Date getDataCriacao() throws RoteiroNaoFoiAssinadoException {
		return getAssinaturaMaisRecente(getTipo().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO)).getData();
	}
	
	// Example: id 42, nome ABC and tipo T give <42,ABC,T>; the id comes from getId, so a temporary
	// id shows when set.
	@JsonIgnore
	public String getLogInfo() {
		return "<" + getId() + "," + getNome() + "," + getTipo() + ">";
	}

    // Each end is formatted as date, a spaced hyphen and time, or as an empty string when unset,
    // and both go to StringUtils.formataPeriodo.
    public String getPeriodoFormatado() {
		return StringUtils.formataPeriodo(getDataInicial(), getDataFinal());
    }

	public String getDataInicial() {
    	String dataInicial = "";
    	if(dataInicialPeriodo != null)
    		dataInicial = FormatadorDeDatas.getInstancia().getDataFormatada(dataInicialPeriodo)
				+ " - "
				+ FormatadorDeDatas.getInstancia().getHoraFormatada(dataInicialPeriodo);
    	return dataInicial;
	}

	public String getDataFinal() {
    	String dataFinal = "";
		if(dataFinalPeriodo != null)
			dataFinal = FormatadorDeDatas.getInstancia().getDataFormatada(dataFinalPeriodo) + " " +
					"- " + FormatadorDeDatas.getInstancia().getHoraFormatada(dataFinalPeriodo);
		return dataFinal;
	}

	// Lock granularity depends only on the tipo, so it needs a non-null estado.
	@Override
	@JsonIgnore
	public LockEnum getTipoLock() {
		return getTipo().getTipoLock();
	}

	// Being outdated is recorded as a DESATUALIZADO signature; the desatualizado queries test the
	// same signature type in JPQL.
	public boolean isDesatualizado() {
		return foiAssinado(TipoAssinaturaEnum.DESATUALIZADO);
	}

	// Searches actions and then each action's sub-actions, two levels deep, returning the first
	// whose id equals idAcao; an action is checked before its own sub-actions, and null is
	// returned when nothing matches.
	public Acao getAcaoById(Integer idAcao) {
		for(Procedimento procedimento : getProcedimentos()) {
			for (Acao acao : procedimento.getAcoes()) {
				if (idAcao.equals(acao.getId())) {
					return acao;
				}
				for (Acao subacao : acao.getSubAcoes()) {
					if (idAcao.equals(subacao.getId())) {
						return subacao;
					}
				}
			}
		}
		return null;
	}

	// Starts the reflective walk from this Roteiro with an empty set, so codes found in several
	// fields appear once.
	public Set<String> getCodigosOperacionais(List<String> listaDeOrigens) 
	                                                    throws IllegalArgumentException, IllegalAccessException {
		return getCodigosOperacionais(this, listaDeOrigens, new HashSet<String>());
	}

	// Rewrites, in place, the codes found in Substituivel string fields using the map from old to
	// new code, with listaDeOrigens passed to RoteiroPatternUtil to decide what counts as a code.
	public void replaceCodigosOperacionais(Map<String, String> map, List<String> listaDeOrigens)
	                                                    throws IllegalArgumentException, IllegalAccessException {
		replaceCodigosOperacionais(this, map, listaDeOrigens);
	}

	// Visits the fields declared by the object's own runtime class, not inherited ones; for each
	// Substituivel non-null value it descends into collection items, extracts codes from strings
	// through RoteiroPatternUtil, or recurses into any other object. The same set is passed down
	// and returned, so codes accumulate across the whole tree.
	private Set<String> getCodigosOperacionais(Object mainObject, List<String> listaDeOrigens, Set<String> listaDeCodigos)
	                                                    throws IllegalArgumentException, IllegalAccessException {
		for (Field campo : mainObject.getClass().getDeclaredFields())
		{
			Object object = campo.get(mainObject);
			
			if (campo.getAnnotation(Substituivel.class) != null && object != null)
			{
				if (object instanceof Collection<?>)
				{
					for (Object item : (Collection<?>) object)
						listaDeCodigos.addAll(getCodigosOperacionais(item, listaDeOrigens, listaDeCodigos));
				}
				
				else if (object instanceof String)
					listaDeCodigos.addAll(RoteiroPatternUtil.getInstancia().getCodigosOperacionais(object.toString(), listaDeOrigens));
				
				else
					listaDeCodigos.addAll(getCodigosOperacionais(object, listaDeOrigens, listaDeCodigos));

			}
		}
		
		return listaDeCodigos;
	}

	// Same traversal as the code extraction; string fields are replaced on their owning object, so
	// nested objects are modified rather than copied.
	private void replaceCodigosOperacionais(Object mainObject, Map<String, String> map, List<String> listaDeOrigens)
	                                                    throws IllegalArgumentException, IllegalAccessException {
		for (Field campo : mainObject.getClass().getDeclaredFields()) {
			Object object = campo.get(mainObject);
			if (campo.getAnnotation(Substituivel.class) != null && object != null) {
				if (object instanceof Collection<?>) {
					for (Object item : (Collection<?>) object)
						replaceCodigosOperacionais(item, map, listaDeOrigens);
				}
				else if (object instanceof String) {
					replaceCodigosOperacionais(mainObject, map, campo, object, listaDeOrigens);
                }
				else {
					replaceCodigosOperacionais(object, map, listaDeOrigens);
                }
			}
		}
	}

	// Re-reads the field, passes its text through RoteiroPatternUtil with the origin list and map,
	// and writes the result back; a field read as null is left alone.
	private void replaceCodigosOperacionais(Object mainObject, Map<String, String> map, Field campo, Object object, List<String> listaDeOrigens) 
	                                                    throws IllegalAccessException {
		Object objetoCampo = campo.get(mainObject);
		if (objetoCampo != null) {
			String textoCampo = objetoCampo.toString();
			String novoTexto = RoteiroPatternUtil.getInstancia().replaceCodigosOperacionais(textoCampo, listaDeOrigens, map);
			campo.set(mainObject, novoTexto);
		}
    }

    // Walks Substituivel fields like the code traversal: strings are replaced on the owning
    // object, a Tabela has its matching cells rewritten and its id recorded, and other objects are
    // walked recursively. The id list is not de-duplicated, so an object with two changed strings
    // is recorded twice.
    private void replaceTextos(Object mainObject, String antigoTexto, String novoTexto, List<Integer> idsDosElementosModificados) throws IllegalArgumentException, IllegalAccessException
	{
        if (mainObject == null)
            return;

        for (Field campo : mainObject.getClass().getDeclaredFields()) {
            Object object = campo.get(mainObject);

            if (campo.getAnnotation(Substituivel.class) != null && object != null) {
                if (object instanceof Collection<?>) {
                    for (Object item : (Collection<?>) object)
                        replaceTextos(item, antigoTexto, novoTexto, idsDosElementosModificados);

                } else if (object instanceof String) {
                    // Only owners implementing Identificavel are recorded; a changed string on any
                    // other type is still replaced but not reported.
                    if (replaceTextos(mainObject, campo, antigoTexto, novoTexto) && mainObject instanceof Identificavel) {
                        idsDosElementosModificados.add(((Identificavel) mainObject).getId());
                    }
                }
                else if (object instanceof Tabela) {
                    if (replaceTextoEmTabela((Tabela) object, antigoTexto, novoTexto)) {
                        idsDosElementosModificados.add(((Identificavel) object).getId());
                    }
                }
                else
                    replaceTextos(object, antigoTexto, novoTexto, idsDosElementosModificados);
            }
        }
    }

    // Tests contains first so untouched fields are neither rewritten nor reported. String.replace
    // is literal, not a regular expression, and changes every occurrence; example: replacing AB
    // with C in ABxAB gives CxC.
    private boolean replaceTextos(Object mainObject, Field campo, String textoAntigo, String textoNovo) throws IllegalArgumentException, IllegalAccessException {
        Object objetoCampo = campo.get(mainObject);
        if (objetoCampo != null && objetoCampo.toString().contains(textoAntigo)) {
            String novoValor = objetoCampo.toString().replace(textoAntigo, textoNovo);
            campo.set(mainObject, novoValor);
            return true;
        }
        return false;
    }

    // Tipos with sub-actions are searched only in anomalia, armadilha and the sub-actions' fields;
    // other tipos in every Substituivel field. The returned ids follow visit order, which depends
    // on set iteration.
    public List<Integer> replaceTextos(String textoAntigo, String textoNovo) throws IllegalArgumentException, IllegalAccessException, SecurityException, NoSuchFieldException
	{
	    List<Integer> idsDosElementosModificados = new LinkedList<Integer>();

		if (this.getTipo().possuiSubAcao())
			replaceTextoRoteiroInstalacao(this, textoAntigo, textoNovo, idsDosElementosModificados);
		else
			replaceTextos(this, textoAntigo, textoNovo, idsDosElementosModificados);

		return idsDosElementosModificados;
	}

	// Parses the content as a wiki table and replaces text cell by cell; rows may have different
	// column counts, hence the count per row. Syntax and argument errors are logged at info level
	// and not propagated, and the method then returns false if parsing itself failed.
	private boolean replaceTextoEmTabela(Tabela tabela, String textoAntigo, String textoNovo) {
		boolean replace = false;
		try {
			TabelaWiki tabelaWiki = new TabelaWiki(tabela.getConteudo());

			for (int linha = 0; linha < tabelaWiki.getNumeroDeLinhas(); linha++) {
				for (int coluna = 0; coluna < tabelaWiki.getNumeroDeColunas(linha); coluna++) {
					String valorAtual = tabelaWiki.getCelula(linha, coluna).getTexto();
					if (valorAtual.contains(textoAntigo)) {
						tabelaWiki.getCelula(linha, coluna).setTexto(valorAtual.replace(textoAntigo, textoNovo));
						replace = true;
					}
				}
			}
			// Rebuilding only after a change leaves an unmatched table's stored content exactly as
			// it was.
			if (replace) {
				tabela.setConteudo(tabelaWiki.constroiSintaxe());
			}
		} catch (SintaxeWikiIncorretaException e) {
			logger.info("Erro de sintaxe no método replace texto em tabela. " + e.getMessage());
		} catch (IllegalArgumentException e) {
			logger.info("Argumento ilegal no método replace texto em tabela. " + e.getMessage());
		}
		return replace;
	}

	// Same parsing as replaceTextoEmTabela but stops at the first matching cell; a table that
	// fails to parse counts as not containing the text.
	private boolean containsTextoEmTabela(Tabela tabela, String texto) {
		try {
			TabelaWiki tabelaWiki = new TabelaWiki(tabela.getConteudo());
			for (int linha = 0; linha < tabelaWiki.getNumeroDeLinhas(); linha++) {
				for (int coluna = 0; coluna < tabelaWiki.getNumeroDeColunas(linha); coluna++) {
					String valorAtual = tabelaWiki.getCelula(linha, coluna).getTexto();
					if (valorAtual.contains(texto)) {
						return true;
					}
				}
			}
		} catch (SintaxeWikiIncorretaException e) {
			logger.info("Erro de sintaxe no método contains texto em tabela. " + e.getMessage());
		} catch (IllegalArgumentException e) {
			logger.info("Argumento ilegal no método contains texto em tabela. " + e.getMessage());
		}
		return false;
	}

	// Picks the same scope as replaceTextos, so a search and a later replacement on the same tipo
	// visit the same fields.
	public boolean containsTexto(String texto) throws IllegalArgumentException, IllegalAccessException, SecurityException, NoSuchFieldException
	{
		if(this.getTipo().possuiSubAcao())
			return containsTextoRoteiroInstalacao(this, texto);
		else
			return containsTexto(this, texto);

	}

	// Mirror of the replacement walk that returns at the first hit: strings are tested with
	// contains, tables through containsTextoEmTabela, other objects recursively, and a null object
	// contains nothing.
	private boolean containsTexto(Object mainObject, String texto) throws IllegalArgumentException, IllegalAccessException
	{
		if(mainObject == null)
			return false;

		for (Field campo : mainObject.getClass().getDeclaredFields()) {
			Object object = campo.get(mainObject);

			if (campo.getAnnotation(Substituivel.class) != null && object != null) {
				if (object instanceof Collection<?>) {
					for (Object item : (Collection<?>) object) {
						if(containsTexto(item, texto)) {
							return true;
						}
					}
				}
				else if (object instanceof String) {
					Object objetoCampo = campo.get(mainObject);
					if (objetoCampo != null && objetoCampo.toString().contains(texto)) {
						return true;
					}
				}
				else if (object instanceof Tabela) {
					if (containsTextoEmTabela((Tabela) object, texto)) {
						return true;
					}
				}
				else {
					if(containsTexto(object, texto)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// Looks fields up by name on the runtime classes: anomalia, armadilha and procedimentos on the
	// Roteiro, acoes on each procedure and subAcoes on each action, so renaming any of them makes
	// this throw NoSuchFieldException at run time. Only the two text blocks and the sub-actions
	// are scanned; actions themselves and the other Roteiro fields are not.
	private void replaceTextoRoteiroInstalacao(Object mainObject, String textoAtual,
			String textoNovo, List<Integer> idsDosElementosModificados) throws IllegalArgumentException,
			IllegalAccessException, SecurityException, NoSuchFieldException {
		Field campo = mainObject.getClass().getDeclaredField("anomalia");
		Object object = campo.get(mainObject);
		replaceTextos(object, textoAtual, textoNovo, idsDosElementosModificados);

		campo = mainObject.getClass().getDeclaredField("armadilha");
		object = campo.get(mainObject);
		replaceTextos(object, textoAtual, textoNovo, idsDosElementosModificados);

		campo = mainObject.getClass().getDeclaredField("procedimentos");
		object = campo.get(mainObject);

		// The procedure, action and sub-action collections are expected to be non-null; each
		// sub-action goes through the generic walk, which handles its own Substituivel fields.
		for (Object procedimento : (Collection<?>) object)
		{
			campo = procedimento.getClass().getDeclaredField("acoes");
			Object objectAcoes = campo.get(procedimento);
			for (Object acao : (Collection<?>) objectAcoes)
			{
				campo = acao.getClass().getDeclaredField("subAcoes");
				Object subAcoes = campo.get(acao);
				for (Object subAcao : (Collection<?>) subAcoes)
					replaceTextos(subAcao, textoAtual, textoNovo, idsDosElementosModificados);
			}
		}
	}

	// Same fixed scope as replaceTextoRoteiroInstalacao, returning true at the first match and
	// false after all sub-actions are checked.
	private boolean containsTextoRoteiroInstalacao(Object mainObject, String textoAtual) throws IllegalArgumentException,
			IllegalAccessException, SecurityException, NoSuchFieldException {
		Field campo = mainObject.getClass().getDeclaredField("anomalia");
		Object object = campo.get(mainObject);
		if (containsTexto(object, textoAtual)) {
			return true;
		}

		campo = mainObject.getClass().getDeclaredField("armadilha");
		object = campo.get(mainObject);
		if (containsTexto(object, textoAtual)) {
			return true;
		} else {
			campo = mainObject.getClass().getDeclaredField("procedimentos");
			object = campo.get(mainObject);

			for (Object procedimento : (Collection<?>) object) {
				campo = procedimento.getClass().getDeclaredField("acoes");
				Object objectAcoes = campo.get(procedimento);
				for (Object acao : (Collection<?>) objectAcoes) {
					campo = acao.getClass().getDeclaredField("subAcoes");
					Object subAcoes = campo.get(acao);
					for (Object subAcao : (Collection<?>) subAcoes) {
						if (containsTexto(subAcao, textoAtual)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	// Null-safe count of all signatures, regardless of type.
	public int getQuantidadeDeAssinaturas() {
		return getAssinaturas() == null ? 0 : getAssinaturas().size();
	}

	public int getQuantidadeDeAssinaturasPorTipo(TipoAssinaturaEnum tipoAssinatura) {
		return getAssinaturasPorTipo(tipoAssinatura).size();
	}

	// The Documento identifier is the name, so Roteiros sharing a name share an identifier.
	@Override
	@JsonIgnore
	public String getIdentificador() {
		return getNome();
	}

	// Jackson calls this for each JSON property with no matching setter; discarding them lets
	// payloads that carry computed values the getters serialize, such as periodoFormatado or
	// quantidadeDeAssinaturas, be read back without an unknown-property error.
	@JsonAnySetter
	public void add(String key, String value) {
		//DO NOTHING
	}

    @JsonIgnore
    public String getAlteracao() {
        return alteracao;
    }

    public void setAlteracao(String alteracao) {
        this.alteracao = alteracao;
    }

    // True for any non-null, non-empty alteracao; whitespace alone counts as a change.
    @JsonIgnore
	public boolean possuiAlteracaoToCommit() {
		return getAlteracao() != null && !getAlteracao().equals("");
	}

	// Returns null when there is no anomalia block, whereas toString uses an empty string for it;
	// getTextoArmadilha behaves the same for armadilha.
	@JsonIgnore
	public String getTextoAnomalia() {
		return getAnomalia() == null ? null : getAnomalia().getTexto();
	}

	@JsonIgnore
	public String getTextoArmadilha() {
		return getArmadilha() == null ? null : getArmadilha().getTexto();
	}

}

/*
 * Defines every document type as an enum constant that holds a fixed table of rules: which user
 * origins may create it, which signatures it requires, how it is numbered, what lock it takes,
 * which sections it has and which other types it links to. The RTM, RTM with sub-action, PGM, PGM
 * with sub-action, RTMA and OM families each have an obsolete, an operational and a
 * pre-operational stage, and RTM, PGM, RTMA and OM also have five executable stages. Each
 * constructor stores its positional arguments and then calls loadRelacionamentoEntreTipoDeRoteiro,
 * which writes back-links into constants declared earlier, so the links are complete only once
 * every constant exists. Callers turn a stored code into a constant with getTipoRoteiroEnum and
 * then query its flags and links.
 */
package rtm.roteiro;

import java.util.ArrayList;
import java.util.List;

import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.TipoOrigemEnum;
import rtm.roteiro.exception.TipoRoteiroEnumNaoEncontradoException;
import rtm.util.lock.LockEnum;

/**
 * Os valores aqui definidos especificam o código a ser adotado na base de dados
 * e nas telas do Sistema
 * 
 */
public enum TipoRoteiroEnum {

	//1. VERSAO OBSOLETA
	RTM_OB(
		"RTM_OBSOLETO",
		"ROTEIRO DE MANOBRAS OBSOLETO",
		"Roteiro de Manobras",
		false,
		new TipoRoteiroEnum[]{},
		null,
		null,
		null,
		new TipoOrigemEnum[]{TipoOrigemEnum.CENTRO_DE_OPERACAO},
		"RTM", 
		new TipoAssinaturaEnum[]{
			TipoAssinaturaEnum.CRIACAO_RTM,
			TipoAssinaturaEnum.MODIFICACAO_RTM,
			TipoAssinaturaEnum.APROVACAO_RTM,
			TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
			TipoAssinaturaEnum.RESGATADO_OBSOLETO
		},
		false,
		true,//IMPORTANTE
		true,/*Continua criando a versão obsoleta quando operacionalizado?*/
		false,//IMPORTANTE
		null,
		false,
		false,//IMPORTANTE
		false,
		false,
		false,
		new String[]{},
		TipoNumeracaoRoteiroEnum.INCREMENTAVEL,
		TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
		TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
		TipoAssinaturaEnum.APROVACAO_RTM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		TipoAssinaturaEnum.MODIFICACAO_RTM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		true,
		false,
		false,
		true,
		new TipoAssinaturaEnum[]{},
		false,
		null,
		false/*POSSUI FINALIDADE*/,
		LockEnum.NONE,
		null,
		null,
		null,
		false,
		false
	),
	/**
	 * Operational RTM stage. It passes RTM_OB as its obsolete link and null for the
	 * pre-operational and operational links, so the loader's second branch sets RTM_OB's
	 * operational link to RTM_OP and points RTM_OP's own link at itself. Arguments follow the
	 * constructor order. The three values marked //IMPORTANTE are possuiPadraoParaDefinicaoDeNome,
	 * podePossuirMaisDeUmaVersaoOperacional and possuiAnomalia, and the two marked SOMENTE
	 * UTILIZADA PARA TELA are the approval and elaboration display signatures. Unlike RTM_OB, it
	 * leaves out RESGATADO_OBSOLETO and passes false for podeExistirOutroRoteiroComMesmoNome.
	 */
	RTM_OP(
		"RTM_OP",
		"ROTEIRO DE MANOBRAS OPERACIONAL",
		"Roteiro de Manobras",
		false,
		new TipoRoteiroEnum[]{},
		null,
		null,
		RTM_OB,
		new TipoOrigemEnum[]{TipoOrigemEnum.CENTRO_DE_OPERACAO},
		"RTM", 
		new TipoAssinaturaEnum[]{
			TipoAssinaturaEnum.CRIACAO_RTM,
			TipoAssinaturaEnum.MODIFICACAO_RTM,
			TipoAssinaturaEnum.APROVACAO_RTM,
			TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
		},
		false,
		true,//IMPORTANTE
		true,/*Continua criando a versão obsoleta quando operacionalizado?*/
		false,//IMPORTANTE
		null,
		false,
		false,//IMPORTANTE
		false,
		false,
		false,
		new String[]{},
		TipoNumeracaoRoteiroEnum.INCREMENTAVEL,
		TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
		TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
		TipoAssinaturaEnum.APROVACAO_RTM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		TipoAssinaturaEnum.MODIFICACAO_RTM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		false,
		false,
		false,
		true,
		new TipoAssinaturaEnum[]{},
		false,
		null,
		false/*POSSUI FINALIDADE*/,
		LockEnum.NONE,
		null,
		null,
		null,
		false,
		false
	),
	/**
	 * Pre-operational RTM stage, one of the four constants that may be created from scratch.
	 * Because it passes both RTM_OP and RTM_OB, the loader takes its first branch and makes
	 * RTM_PRE the pre-operational link of all three. RETIRADO_DE_EDICAO takes the place of
	 * OPERACIONALIZACAO_RTM in its signatures, and search and date both use MODIFICACAO_RTM. It is
	 * the only constant with required procedures (LIBERACAO and NORMALIZACAO), and it takes the
	 * EXCLUSIVE lock.
	 */
	RTM_PRE(
		"RTM_PRE",
		"ROTEIRO DE MANOBRAS PRÉ-OPERACIONAL",
		"Roteiro de Manobras",
		true,
		new TipoRoteiroEnum[]{},
		null,
		RTM_OP,
		RTM_OB,
		new TipoOrigemEnum[]{TipoOrigemEnum.CENTRO_DE_OPERACAO},
		"RTM",
		new TipoAssinaturaEnum[]{
			TipoAssinaturaEnum.CRIACAO_RTM,
			TipoAssinaturaEnum.MODIFICACAO_RTM,
			TipoAssinaturaEnum.APROVACAO_RTM,
			TipoAssinaturaEnum.RETIRADO_DE_EDICAO
		},
		false,
		true,//IMPORTANTE
		true/*Continua criando a versão obsoleta quando operacionalizado?*/,
		false,//IMPORTANTE
		null,
		false,
		false,//IMPORTANTE
		false,
		false,
		false,
		new String[]{"LIBERACAO","NORMALIZACAO"},
		TipoNumeracaoRoteiroEnum.INCREMENTAVEL,
		TipoAssinaturaEnum.MODIFICACAO_RTM,
		TipoAssinaturaEnum.MODIFICACAO_RTM,
		TipoAssinaturaEnum.APROVACAO_RTM,
		TipoAssinaturaEnum.MODIFICACAO_RTM,
		false,
		false,
		false,
		true,
		new TipoAssinaturaEnum[]{},
		false,
		null,
		false/*POSSUI FINALIDADE*/,
		LockEnum.EXCLUSIVE,
		null,
		null,
		null,
		false,
		false
	),
	/**
	 * Obsolete stage of the RTM with sub-action family; only INSTALACAO users may create it. It
	 * has sub-action, anomaly and trap sections and uses INCREMENTAVEL_SUBEDICAO numbering, so
	 * deveExibirSubEdicao returns true. Its required signatures are the _COMSUBACAO ones, while
	 * the search, date and display slots reuse the plain RTM signatures. It passes no links and is
	 * not executable, so the loader's third branch marks it obsolete.
	 */
	RTM_COMSUBACAO_OB(
		"RTM_COMSUBACAO_OBSOLETO",
		"ROTEIRO DE MANOBRAS DE INSTALAÇÃO OBSOLETO",
		"Roteiro de Manobras",
		false,
		new TipoRoteiroEnum[]{},
		null,
		null,
		null,
		new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
		"RTM",
		new TipoAssinaturaEnum[]{
			TipoAssinaturaEnum.CRIACAO_RTM_COMSUBACAO,
			TipoAssinaturaEnum.MODIFICACAO_RTM_COMSUBACAO,
			TipoAssinaturaEnum.OPERACIONALIZACAO_RTM_COMSUBACAO,
			TipoAssinaturaEnum.RESGATADO_OBSOLETO
		},
		false,
		true,//IMPORTANTE
		true,/*Continua criando a versão obsoleta quando operacionalizado?*/
		false,//IMPORTANTE
		null,
		true,
		true,//IMPORTANTE
		true,
		false,
		false,
		new String[]{},
		TipoNumeracaoRoteiroEnum.INCREMENTAVEL_SUBEDICAO,
		TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
		TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
		TipoAssinaturaEnum.APROVACAO_RTM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		TipoAssinaturaEnum.MODIFICACAO_RTM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		true,
		false,
		false,
		true,
		new TipoAssinaturaEnum[]{},
		false,
		null,
		false/*POSSUI FINALIDADE*/,
		LockEnum.NONE,
		null,
		null,
		null,
		false,
		false
	),
	/**
	 * Operational RTM with sub-action stage. The loader's second branch links it to
	 * RTM_COMSUBACAO_OB. It also names RTM_OP twice: as the baseline for the synchronisation diff
	 * and as the type it executes. As a result the loader sets RTM_OP.getExecutavelPor() to this
	 * constant and this constant's executavelPor to RTM_OP. RTM_OP.getTipoRoteiroDependente()
	 * returns this constant because it is declared before RTM_COMSUBACAO_PRE.
	 */
	RTM_COMSUBACAO_OP(
		"RTM_COMSUBACAO_OP",
		"ROTEIRO DE MANOBRAS DE INSTALAÇÃO OPERACIONAL",
		"Roteiro de Manobras",
		false,
		new TipoRoteiroEnum[]{},
		null,
		null,
		RTM_COMSUBACAO_OB,
		new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO}, 
		"RTM",
		new TipoAssinaturaEnum[]{
			TipoAssinaturaEnum.CRIACAO_RTM_COMSUBACAO,
			TipoAssinaturaEnum.MODIFICACAO_RTM_COMSUBACAO,
			TipoAssinaturaEnum.OPERACIONALIZACAO_RTM_COMSUBACAO
		},
	    false,
	    true,//IMPORTANTE
	    true,/*Continua criando a versão obsoleta quando operacionalizado?*/
	    false,//IMPORTANTE
	    RTM_OP,
		true,
	    true,//IMPORTANTE
	    true,
	    false,
	    false,
		new String[]{},
		TipoNumeracaoRoteiroEnum.INCREMENTAVEL_SUBEDICAO,
		TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
		TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
		TipoAssinaturaEnum.APROVACAO_RTM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		TipoAssinaturaEnum.MODIFICACAO_RTM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		false,
		false,
		false,
		true,
		new TipoAssinaturaEnum[]{},
		false,
		RTM_OP,
		false/*POSSUI FINALIDADE*/,
		LockEnum.NONE,
		null,
		null,
		null,
		false,
		false
	),
	/**
	 * Pre-operational RTM with sub-action stage. It cannot be created from scratch, and
	 * podeSerGeradoAPartirDe accepts only RTM_OP and RTM_PRE. It also diffs against RTM_OP. It is
	 * the only constant with a non-empty synchronisation signature list (MODIFICACAO_RTM,
	 * APROVACAO_RTM, OPERACIONALIZACAO_RTM). Its required list puts RETIRADO_DE_EDICAO before
	 * APROVACAO_RTM_COMSUBACAO, and getTiposDeAssinaturas and getTipoDeAssinatura walk the list in
	 * that order.
	 */
	RTM_COMSUBACAO_PRE(
		"RTM_COMSUBACAO_PRE",
		"ROTEIRO DE MANOBRAS DE INSTALAÇÃO PRÉ-OPERACIONAL",
		"Roteiro de Manobras",
		false,
		new TipoRoteiroEnum[]{RTM_OP,RTM_PRE},
		null,
		RTM_COMSUBACAO_OP,
		RTM_COMSUBACAO_OB,
		new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO}, 
		"RTM",
		new TipoAssinaturaEnum[]{
			TipoAssinaturaEnum.CRIACAO_RTM_COMSUBACAO,
			TipoAssinaturaEnum.MODIFICACAO_RTM_COMSUBACAO,
			TipoAssinaturaEnum.RETIRADO_DE_EDICAO,
			TipoAssinaturaEnum.APROVACAO_RTM_COMSUBACAO
		},
	    false,
	    true,//IMPORTANTE
	    true,/*Continua criando a versão obsoleta quando operacionalizado?*/
	    false,//IMPORTANTE
	    RTM_OP,
		true,
	    true,//IMPORTANTE
	    true,
	    false,
	    false,
		new String[]{},
		TipoNumeracaoRoteiroEnum.INCREMENTAVEL_SUBEDICAO,
		TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
		TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
		TipoAssinaturaEnum.APROVACAO_RTM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		TipoAssinaturaEnum.MODIFICACAO_RTM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		false,
		false,
		false,
		true,
		new TipoAssinaturaEnum[]{				
			TipoAssinaturaEnum.MODIFICACAO_RTM,
			TipoAssinaturaEnum.APROVACAO_RTM,
			TipoAssinaturaEnum.OPERACIONALIZACAO_RTM
		},
		false,
		null,
		false/*POSSUI FINALIDADE*/,
		LockEnum.EXCLUSIVE,
		null,
		null,
		null,
		false,
		false
	),
	
	
	/**
	 * Obsolete PGM stage for CENTRO_DE_OPERACAO users. The plain PGM trio is textualised and has
	 * no naming pattern. It does not produce an obsolete copy when operationalised but may keep
	 * more than one operational version. It uses yearly numbering shown with leading zeros, and it
	 * has intervention, subtype and intervention-type sections but no revision reason.
	 */
	PGM_OB(
		"PGM_OBSOLETO",
		"PROGRAMA DE MANOBRAS OBSOLETO",
		"Programa de Manobras",
		false,
		new TipoRoteiroEnum[]{},
		null,
		null,
		null,
		new TipoOrigemEnum[]{TipoOrigemEnum.CENTRO_DE_OPERACAO},
		"PGM",
		new TipoAssinaturaEnum[]{
			TipoAssinaturaEnum.CRIACAO_PGM,
			TipoAssinaturaEnum.MODIFICACAO_PGM,
			TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
			TipoAssinaturaEnum.RESGATADO_OBSOLETO
		},
		true,
		false,//IMPORTANTE
		false,/*Continua criando a versão obsoleta quando operacionalizado?*/
		true,//IMPORTANTE
		null,
		false,
		false,//IMPORTANTE
		false,
		false,
		false,
		new String[]{},
		TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL,
		TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
		TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
		TipoAssinaturaEnum.APROVACAO_PGM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		TipoAssinaturaEnum.MODIFICACAO_PGM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		true,
		true,
		true,
		false,
		new TipoAssinaturaEnum[]{},
		false,
		null,
		false/*POSSUI FINALIDADE*/,
		LockEnum.NONE,
		null,
		null,
		null,
		true,
		true
	),
	/**
	 * Operational PGM stage, linked to PGM_OB by the loader's second branch. PGM_PRE, declared
	 * next, closes the trio through the first branch. Unlike RTM_PRE, PGM_PRE may also be
	 * generated from RTM_OP or PGM_OP. PGM_PRE and OM_PRE are the only constants that reset
	 * signatures on creation.
	 */
	PGM_OP(
		"PGM_OP",
		"PROGRAMA DE MANOBRAS OPERACIONAL",
		"Programa de Manobras",
		false,
		new TipoRoteiroEnum[]{},
		null,
		null,
		PGM_OB,
		new TipoOrigemEnum[]{TipoOrigemEnum.CENTRO_DE_OPERACAO},
		"PGM",
		new TipoAssinaturaEnum[]{
			TipoAssinaturaEnum.CRIACAO_PGM,
			TipoAssinaturaEnum.MODIFICACAO_PGM,
			TipoAssinaturaEnum.OPERACIONALIZACAO_PGM
		},
		true,
		false,//IMPORTANTE
		false,/*Continua criando a versão obsoleta quando operacionalizado?*/
		true,//IMPORTANTE
		null,
		false,
		false,//IMPORTANTE
		false,
		false,
		false,
		new String[]{},
		TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL,
		TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
		TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
		TipoAssinaturaEnum.APROVACAO_PGM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		TipoAssinaturaEnum.MODIFICACAO_PGM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		true,
		true,
		true,
		false,
		new TipoAssinaturaEnum[]{},
		false,
		null,
		false/*POSSUI FINALIDADE*/,
		LockEnum.NONE,
		null,
		null,
		null,
		true,
		true
	),
	// o PREOPERACIONAL do PROGRAMA DE MANOBRA
	PGM_PRE(
		"PGM_PRE",
		"PROGRAMA DE MANOBRAS PRÉ-OPERACIONAL",
		"Programa de Manobras",
		true,
		new TipoRoteiroEnum[]{RTM_OP,PGM_OP},
		null,
		PGM_OP,
		PGM_OB,
		new TipoOrigemEnum[]{TipoOrigemEnum.CENTRO_DE_OPERACAO},
		"PGM",
		new TipoAssinaturaEnum[]{
			TipoAssinaturaEnum.CRIACAO_PGM,
			TipoAssinaturaEnum.MODIFICACAO_PGM,
			TipoAssinaturaEnum.APROVACAO_PGM,
			TipoAssinaturaEnum.RETIRADO_DE_EDICAO
		},
		true,
		false,//IMPORTANTE
		false/*Continua criando a versão obsoleta quando operacionalizado?*/,
		true,//IMPORTANTE
		null,
		false,
		false,//IMPORTANTE
		false,
		true,
		false,
		new String[]{},
		TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL,
		TipoAssinaturaEnum.MODIFICACAO_PGM,
		TipoAssinaturaEnum.MODIFICACAO_PGM,
		TipoAssinaturaEnum.APROVACAO_PGM,
		TipoAssinaturaEnum.MODIFICACAO_PGM,
		true,
		true,
		true,
		false,
		new TipoAssinaturaEnum[]{},
		false,
		null,
		false/*POSSUI FINALIDADE*/,
		LockEnum.EXCLUSIVE,
		null,
		null,
		null,
		true,
		true
	),
	
	/**
	 * Obsolete PGM with sub-action stage for INSTALACAO users. Unlike the plain PGM trio, it does
	 * produce an obsolete copy when operationalised and allows only one operational version. It
	 * has sub-action, anomaly and trap sections. It uses NAO_INCREMENTAVEL numbering, so
	 * isIncrementavel and isIncrementavelSubEdicao both return false.
	 */
	PGM_COMSUBACAO_OB(
		"PGM_COMSUBACAO_OBSOLETO",
		"PROGRAMA DE MANOBRAS DE INSTALAÇÃO OBSOLETO",
		"Programa de Manobras",
		false,
		new TipoRoteiroEnum[]{},
		null,
		null,
		null,
		new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
		"PGM",
		new TipoAssinaturaEnum[]{
			TipoAssinaturaEnum.CRIACAO_PGM_COMSUBACAO,
			TipoAssinaturaEnum.MODIFICACAO_PGM_COMSUBACAO,
			TipoAssinaturaEnum.OPERACIONALIZACAO_PGM_COMSUBACAO,
			TipoAssinaturaEnum.RESGATADO_OBSOLETO
		},
		true,
		false,//IMPORTANTE
		true,/*Continua criando a versão obsoleta quando operacionalizado?*/
		false,//IMPORTANTE
		null,
		true,
		true,//IMPORTANTE
		true,
		false,
		false,
		new String[]{},
		TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
		TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
		TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
		TipoAssinaturaEnum.APROVACAO_PGM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		TipoAssinaturaEnum.MODIFICACAO_PGM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		true,
		true,
		true,
		false,
		new TipoAssinaturaEnum[]{},
		false,
		null,
		false/*POSSUI FINALIDADE*/,
		LockEnum.NONE,
		null,
		null,
		null,
		true,
		true
	),
	/**
	 * Operational PGM with sub-action stage. It executes PGM_OP, so the loader sets the
	 * executavelPor link in both directions between the two. It names no diff baseline, so
	 * PGM_OP.getTipoRoteiroDependente() stays null.
	 */
	PGM_COMSUBACAO_OP(
		"PGM_COMSUBACAO_OP",
		"PROGRAMA DE MANOBRAS DE INSTALAÇÃO OPERACIONAL",
		"Programa de Manobras",
		false,
		new TipoRoteiroEnum[]{},
		null,
		null,
		PGM_COMSUBACAO_OB,
		new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO}, 
		"PGM",
		new TipoAssinaturaEnum[]{
			TipoAssinaturaEnum.CRIACAO_PGM_COMSUBACAO,
			TipoAssinaturaEnum.MODIFICACAO_PGM_COMSUBACAO,
			TipoAssinaturaEnum.OPERACIONALIZACAO_PGM_COMSUBACAO
		},
		true,
	    false,//IMPORTANTE
	    true,/*Continua criando a versão obsoleta quando operacionalizado?*/
	    false,//IMPORTANTE
	    null,
		true,
	    true,//IMPORTANTE
	    true,
		false,
		false,
		new String[]{},
		TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
		TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
		TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
		TipoAssinaturaEnum.APROVACAO_PGM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		TipoAssinaturaEnum.MODIFICACAO_PGM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		true,
		true,
		true,
		false,
		new TipoAssinaturaEnum[]{},
		false,
		PGM_OP,
		false/*POSSUI FINALIDADE*/,
		LockEnum.NONE,
		null,
		null,
		null,
		true,
		true
		),
	/**
	 * Pre-operational PGM with sub-action stage. It cannot be created from scratch and is
	 * generated only from PGM_OP. Like every pre-operational stage it takes the EXCLUSIVE lock,
	 * and it requires APROVACAO_PGM_COMSUBACAO as its approval signature.
	 */
	PGM_COMSUBACAO_PRE(
		"PGM_COMSUBACAO_PRE",
		"PROGRAMA DE MANOBRAS DE INSTALAÇÃO PRÉ-OPERACIONAL",
		"Programa de Manobras",
		false,
		new TipoRoteiroEnum[]{PGM_OP},
		null,
		PGM_COMSUBACAO_OP,
		PGM_COMSUBACAO_OB,
		new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO}, 
		"PGM",
		new TipoAssinaturaEnum[]{
			TipoAssinaturaEnum.CRIACAO_PGM_COMSUBACAO,
			TipoAssinaturaEnum.MODIFICACAO_PGM_COMSUBACAO,
			TipoAssinaturaEnum.RETIRADO_DE_EDICAO,
			TipoAssinaturaEnum.APROVACAO_PGM_COMSUBACAO
		},
		true,
	    false,//IMPORTANTE
	    true,/*Continua criando a versão obsoleta quando operacionalizado?*/
	    false,//IMPORTANTE
	    null,
	    true,
	    true,//IMPORTANTE
	    true,
		false,
		false,
		new String[]{},
		TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
		TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
		TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
		TipoAssinaturaEnum.APROVACAO_PGM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		TipoAssinaturaEnum.MODIFICACAO_PGM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
		true,
		true,
		true,
		false,
		new TipoAssinaturaEnum[]{},
		false,
		null,
		false/*POSSUI FINALIDADE*/,
		LockEnum.EXCLUSIVE,
		null,
		null,
		null,
		true,
		true
		),
	
	/**
	 * Obsolete RTMA stage. INSTALACAO is its only allowed origin, so origemEhAssociadaAInstalacoes
	 * returns true across the whole RTMA family. It is textualised and has anomaly and trap
	 * sections but no sub-actions. It keeps the revision reason and uses INCREMENTAVEL numbering
	 * without leading zeros.
	 */
	RTMA_OB(
			"RTMA_OBSOLETO",
			"RTMA OBSOLETO",
			"Roteiro de Manobras Auxiliar",
			false,
			new TipoRoteiroEnum[]{},
			null,
			null,
			null,
			new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
			"RTMA",
			new TipoAssinaturaEnum[]{
				TipoAssinaturaEnum.CRIACAO_RTMA,
				TipoAssinaturaEnum.MODIFICACAO_RTMA,
				TipoAssinaturaEnum.APROVACAO_RTMA,
				TipoAssinaturaEnum.OPERACIONALIZACAO_RTMA,
				TipoAssinaturaEnum.RESGATADO_OBSOLETO
			},
			true,
			false,//IMPORTANTE
			true,/*Continua criando a versão obsoleta quando operacionalizado?*/
			false,//IMPORTANTE
			null,
			false,
			true,//IMPORTANTE
			true,
			false,
			false,
			new String[]{},
			TipoNumeracaoRoteiroEnum.INCREMENTAVEL,
			TipoAssinaturaEnum.OPERACIONALIZACAO_RTMA,
			TipoAssinaturaEnum.OPERACIONALIZACAO_RTMA,
			TipoAssinaturaEnum.APROVACAO_RTMA,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
			TipoAssinaturaEnum.MODIFICACAO_RTMA,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
			true,
			false,
			false,
			true,
			new TipoAssinaturaEnum[]{},
			false,
			null,
			false/*POSSUI FINALIDADE*/,
			LockEnum.NONE,
			null,
			null,
			null,
			false,
			false
		),
		/**
		 * Operational RTMA stage, linked to RTMA_OB by the loader's second branch. It passes false
		 * for podeExistirOutroRoteiroComMesmoNome, where RTMA_OB passes true.
		 */
		RTMA_OP(
			"RTMA_OP",
			"RTMA OPERACIONAL",
			"Roteiro de Manobras Auxiliar",
			false,
			new TipoRoteiroEnum[]{},
			null,
			null,	
			RTMA_OB,
			new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO}, 
			"RTMA",
			new TipoAssinaturaEnum[]{
				TipoAssinaturaEnum.CRIACAO_RTMA,
				TipoAssinaturaEnum.MODIFICACAO_RTMA,
				TipoAssinaturaEnum.APROVACAO_RTMA,
				TipoAssinaturaEnum.OPERACIONALIZACAO_RTMA
			},
			true,
			false,//IMPORTANTE
			true,/*Continua criando a versão obsoleta quando operacionalizado?*/
			false,//IMPORTANTE
			null,
			false,
			true,//IMPORTANTE
			true,
			false,
			false,
			new String[]{},
			TipoNumeracaoRoteiroEnum.INCREMENTAVEL,
			TipoAssinaturaEnum.OPERACIONALIZACAO_RTMA,
			TipoAssinaturaEnum.OPERACIONALIZACAO_RTMA,
			TipoAssinaturaEnum.APROVACAO_RTMA,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
			TipoAssinaturaEnum.MODIFICACAO_RTMA,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
			false,
			false,
			false,
			true,
			new TipoAssinaturaEnum[]{},
			false,
			null,
			false/*POSSUI FINALIDADE*/,
			LockEnum.NONE,
			null,
			null,
			null,
			false,
			false
		),
		/**
		 * Pre-operational RTMA stage. It may be created from scratch and closes the RTMA trio
		 * through the loader's first branch. It searches and dates by MODIFICACAO_RTMA and takes
		 * the EXCLUSIVE lock.
		 */
		RTMA_PRE(
			"RTMA_PRE",
			"RTMA PRÉ-OPERACIONAL",
			"Roteiro de Manobras Auxiliar",
			true,
			new TipoRoteiroEnum[]{},
			null,
			RTMA_OP,
			RTMA_OB,
			new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO}, 
			"RTMA",
			new TipoAssinaturaEnum[]{
				TipoAssinaturaEnum.CRIACAO_RTMA,
				TipoAssinaturaEnum.MODIFICACAO_RTMA,
				TipoAssinaturaEnum.APROVACAO_RTMA,
				TipoAssinaturaEnum.RETIRADO_DE_EDICAO				
			},
			true,
			false,//IMPORTANTE
			true,/*Continua criando a versão obsoleta quando operacionalizado?*/
			false,//IMPORTANTE
			null,
			false,
			true,//IMPORTANTE
			true,
			false,
			false,
			new String[]{},
			TipoNumeracaoRoteiroEnum.INCREMENTAVEL,
			TipoAssinaturaEnum.MODIFICACAO_RTMA,
			TipoAssinaturaEnum.MODIFICACAO_RTMA,
			TipoAssinaturaEnum.APROVACAO_RTMA,
			TipoAssinaturaEnum.MODIFICACAO_RTMA,
			false,
			false,
			false,
			true,
			new TipoAssinaturaEnum[]{},
			false,
			null,
			false/*POSSUI FINALIDADE*/,
			LockEnum.EXCLUSIVE,
			null,
			null,
			null,
			false,
			false
		),

	/**
	 * Obsolete OM stage. The OM family is the only one with possuiFinalidade true. Like the plain
	 * PGM trio, it skips obsolete generation and may keep several operational versions. INSTALACAO
	 * users create it. It uses yearly numbering with leading zeros and has anomaly and trap
	 * sections but no intervention.
	 */
	OM_OB(
			"OM_OBSOLETO",
			"ORDEM DE MANOBRA OBSOLETO",
			"Ordem de Manobras",
			false,
			new TipoRoteiroEnum[]{},
			null,
			null,
			null,
			new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
			"OM",
			new TipoAssinaturaEnum[]{
				TipoAssinaturaEnum.CRIACAO_OM,
				TipoAssinaturaEnum.MODIFICACAO_OM,
				TipoAssinaturaEnum.OPERACIONALIZACAO_OM,
				TipoAssinaturaEnum.RESGATADO_OBSOLETO
			},
			true,
			false,//IMPORTANTE
			false,/*Continua criando a versão obsoleta quando operacionalizado?*/
			true,//IMPORTANTE
			null,
			false,
			true,//IMPORTANTE
			true,
			false,
			false,
			new String[]{},
			TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL,
			TipoAssinaturaEnum.OPERACIONALIZACAO_OM,
			TipoAssinaturaEnum.OPERACIONALIZACAO_OM,
			TipoAssinaturaEnum.APROVACAO_OM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
			TipoAssinaturaEnum.MODIFICACAO_OM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
			true,
			false,
			true,
			false,
			new TipoAssinaturaEnum[]{},
			false,
			null,
			true/*POSSUI FINALIDADE*/,
			LockEnum.NONE,
			null,
			null,
			null,
			false,
			false
		),
		/**
		 * Operational OM stage, linked to OM_OB by the loader's second branch. Apart from the
		 * links and the missing RESGATADO_OBSOLETO signature, its table matches OM_OB.
		 */
		OM_OP(
			"OM_OP",
			"ORDEM DE MANOBRA OPERACIONAL",
			"Ordem de Manobras",
			false,
			new TipoRoteiroEnum[]{},
			null,
			null,
			OM_OB,
			new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
			"OM",
			new TipoAssinaturaEnum[]{
				TipoAssinaturaEnum.CRIACAO_OM,
				TipoAssinaturaEnum.MODIFICACAO_OM,
				TipoAssinaturaEnum.OPERACIONALIZACAO_OM
			},
			true,
			false,//IMPORTANTE
			false,/*Continua criando a versão obsoleta quando operacionalizado?*/
			true,//IMPORTANTE
			null,
			false,
			true,//IMPORTANTE
			true,
			false,
			false,
			new String[]{},
			TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL,
			TipoAssinaturaEnum.OPERACIONALIZACAO_OM,
			TipoAssinaturaEnum.OPERACIONALIZACAO_OM,
			TipoAssinaturaEnum.APROVACAO_OM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
			TipoAssinaturaEnum.MODIFICACAO_OM,//SOMENTE UTILIZADA PARA TELA//IMPORTANTE
			true,
			false,
			true,
			false,
			new TipoAssinaturaEnum[]{},
			false,
			null,
			true/*POSSUI FINALIDADE*/,
			LockEnum.NONE,
			null,
			null,
			null,
			false,
			false
		),
		/**
		 * Pre-operational OM stage. It can be created from scratch, resets signatures on creation
		 * and takes the EXCLUSIVE lock. It closes the OM trio through the loader's first branch.
		 */
		OM_PRE(
				"OM_PRE",
				"ORDEM DE MANOBRA PRÉ-OPERACIONAL",
				"Ordem de Manobras",
				true,
				new TipoRoteiroEnum[]{},
				null,
				OM_OP,
				OM_OB,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
				"OM",
				new TipoAssinaturaEnum[]{
					TipoAssinaturaEnum.CRIACAO_OM,
					TipoAssinaturaEnum.MODIFICACAO_OM,
					TipoAssinaturaEnum.APROVACAO_OM,
					TipoAssinaturaEnum.RETIRADO_DE_EDICAO//TEMOS QUE TER A OPERACAO PARA VOLTAR PARA EDICAO				
			    },
				true,
				false,//IMPORTANTE
				false,/*Continua criando a versão obsoleta quando operacionalizado?*/
				true,//IMPORTANTE
				null,
				false,
				true,//IMPORTANTE
				true,
				true,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL,
				TipoAssinaturaEnum.MODIFICACAO_OM,
				TipoAssinaturaEnum.MODIFICACAO_OM,
				TipoAssinaturaEnum.APROVACAO_OM,
				TipoAssinaturaEnum.MODIFICACAO_OM,
				true,
				false,
				true,
				false,
				new TipoAssinaturaEnum[]{},
				false,
				null,
				true/*POSSUI FINALIDADE*/,
				LockEnum.EXCLUSIVE,
				null,
				null,
				null,
				false,
				false
			),
		/**
		 * Executable RTM stage for a run without changes. Executable constants pass null for all
		 * three stage links, and every stage branch of the loader skips them, so isPreOperacional,
		 * isOperacional and isObsoleto all return false. Each later RTM executable overwrites
		 * tipoRoteiroExecutavel on its sources, RTM_COMSUBACAO_OP and RTM_OP. Both origins may
		 * create it, so origemEhAssociadaAInstalacoes returns false. isRTM returns true, so the
		 * installation-equivalent lookups return RTM_COMSUBACAO_PRE and RTM_COMSUBACAO_OP.
		 */
		RTM_EXECUTADO(
				"RTM_EXECUTADO",
				"ROTEIRO DE MANOBRAS EXECUTAVEL",
				"Roteiro de Manobras",
				false,
				new TipoRoteiroEnum[]{RTM_COMSUBACAO_OP, RTM_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO, TipoOrigemEnum.CENTRO_DE_OPERACAO},
				"RTM",
				new TipoAssinaturaEnum[]{
					TipoAssinaturaEnum.CRIACAO_RTM_EXEC,
					TipoAssinaturaEnum.MODIFICACAO_RTM_EXEC,
					TipoAssinaturaEnum.RTM_EXECUTADO,
				},
				false,
				true,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				true,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_RTM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
				TipoAssinaturaEnum.APROVACAO_RTM,
				TipoAssinaturaEnum.MODIFICACAO_RTM,
				true,
				false,
				false,
				true,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				false,
				false
			),
		/**
		 * Same table as RTM_EXECUTADO except for the code. The description is shared as well, so
		 * toString cannot tell the two apart; use isExecutadoComAlteracao or getCodigo instead.
		 */
		RTM_EXECUTADO_COM_ALTERACAO(
			    "RTM_EXECUTADO_COM_ALTERACAO",
				"ROTEIRO DE MANOBRAS EXECUTAVEL",
				"Roteiro de Manobras",
				false,
				new TipoRoteiroEnum[]{RTM_COMSUBACAO_OP, RTM_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO, TipoOrigemEnum.CENTRO_DE_OPERACAO},
				"RTM",
				new TipoAssinaturaEnum[]{
					TipoAssinaturaEnum.CRIACAO_RTM_EXEC,
					TipoAssinaturaEnum.MODIFICACAO_RTM_EXEC,
					TipoAssinaturaEnum.RTM_EXECUTADO,
				},
				false,
				true,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				true,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_RTM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
				TipoAssinaturaEnum.APROVACAO_RTM,
				TipoAssinaturaEnum.MODIFICACAO_RTM,
				true,
				false,
				false,
				true,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				false,
				false
			),
		/**
		 * Interrupted RTM run. It differs from RTM_EXECUTADO only in its code and in requiring the
		 * RTM_INTERROMPIDO signature instead of RTM_EXECUTADO.
		 */
		RTM_INTERROMPIDO(
			    "RTM_INTERROMPIDO",
				"ROTEIRO DE MANOBRAS EXECUTAVEL",
				"Roteiro de Manobras",
				false,
				new TipoRoteiroEnum[]{RTM_COMSUBACAO_OP, RTM_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO, TipoOrigemEnum.CENTRO_DE_OPERACAO},
				"RTM",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_RTM_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_RTM_EXEC,
						TipoAssinaturaEnum.RTM_INTERROMPIDO,
				},
				false,
				true,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				true,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_RTM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
				TipoAssinaturaEnum.APROVACAO_RTM,
				TipoAssinaturaEnum.MODIFICACAO_RTM,
				true,
				false,
				false,
				true,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				false,
				false
			),
		/**
		 * Cancelled RTM run; its last required signature is RTM_CANCELADO. RTM_EM_EXECUCAO names
		 * it as its cancelled outcome.
		 */
		RTM_CANCELADO(
			    "RTM_CANCELADO",
				"ROTEIRO DE MANOBRAS EXECUTAVEL",
				"Roteiro de Manobras",
				false,
				new TipoRoteiroEnum[]{RTM_COMSUBACAO_OP, RTM_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO, TipoOrigemEnum.CENTRO_DE_OPERACAO},
				"RTM",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_RTM_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_RTM_EXEC,
						TipoAssinaturaEnum.RTM_CANCELADO,
				},
				false,
				true,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				true,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_RTM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
				TipoAssinaturaEnum.APROVACAO_RTM,
				TipoAssinaturaEnum.MODIFICACAO_RTM,
				true,
				false,
				false,
				true,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				false,
				false
			),
		/**
		 * RTM run in progress. It is declared after the four outcome stages because its arguments
		 * name them: the executed pair, RTM_INTERROMPIDO and RTM_CANCELADO. It takes the MULTIPLE
		 * lock and, unlike the outcomes, passes false for podeExistirOutroRoteiroComMesmoNome. It
		 * is the last RTM executable, so after its loader pass RTM_OP and RTM_COMSUBACAO_OP keep
		 * RTM_EM_EXECUCAO as their tipoRoteiroExecutavel.
		 */
		RTM_EM_EXECUCAO(
				"RTM_EM_EXECUCAO",
				"ROTEIRO DE MANOBRAS EXECUTAVEL",
				"Roteiro de Manobras",
				false,
				new TipoRoteiroEnum[]{RTM_COMSUBACAO_OP, RTM_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO, TipoOrigemEnum.CENTRO_DE_OPERACAO},
				"RTM",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_RTM_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_RTM_EXEC,
						TipoAssinaturaEnum.RTM_EXECUTADO,
				},
				false,
				true,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				true,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_RTM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_RTM,
				TipoAssinaturaEnum.APROVACAO_RTM,
				TipoAssinaturaEnum.MODIFICACAO_RTM,
				false,
				false,
				false,
				true,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.MULTIPLE,
				new TipoRoteiroEnum[]{RTM_EXECUTADO, RTM_EXECUTADO_COM_ALTERACAO},
				RTM_INTERROMPIDO,
				RTM_CANCELADO,
				false,
				false
			),

        /**
         * Executable PGM stage for a run without changes, generated from PGM_COMSUBACAO_OP or
         * PGM_OP. It is textualised and carries the PGM section flags (sub-action, intervention,
         * subtype, intervention type), but it uses NAO_INCREMENTAVEL numbering.
         */
        PGM_EXECUTADO(
		        "PGM_EXECUTADO",
				"PROGRAMA DE MANOBRAS EXECUTAVEL",
				"Programa de Manobras",
				false,
				new TipoRoteiroEnum[]{
						PGM_COMSUBACAO_OP,
					    PGM_OP
				},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO, TipoOrigemEnum.CENTRO_DE_OPERACAO},
				"PGM",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_PGM_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_PGM_EXEC,
						TipoAssinaturaEnum.PGM_EXECUTADO
				},
				true,
				false,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				true,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_PGM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
				TipoAssinaturaEnum.APROVACAO_PGM,
				TipoAssinaturaEnum.MODIFICACAO_PGM,
				true,
				true,
				true,
				false,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				true,
				true
        	),
        /**
         * Same table as PGM_EXECUTADO apart from the code; isExecutadoComAlteracao is the test
         * that picks it out.
         */
        PGM_EXECUTADO_COM_ALTERACAO(
        	    "PGM_EXECUTADO_COM_ALTERACAO",
				"PROGRAMA DE MANOBRAS EXECUTAVEL",
				"Programa de Manobras",
				false,
				new TipoRoteiroEnum[]{
						PGM_COMSUBACAO_OP,
					    PGM_OP
				},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO, TipoOrigemEnum.CENTRO_DE_OPERACAO},
				"PGM",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_PGM_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_PGM_EXEC,
						TipoAssinaturaEnum.PGM_EXECUTADO
				},
				true,
				false,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				true,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_PGM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
				TipoAssinaturaEnum.APROVACAO_PGM,
				TipoAssinaturaEnum.MODIFICACAO_PGM,
				true,
				true,
				true,
				false,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				true,
				true
        	),
        /**
         * Interrupted PGM run; its last required signature is PGM_INTERROMPIDO.
         */
        PGM_INTERROMPIDO(
        	    "PGM_INTERROMPIDO",
				"PROGRAMA DE MANOBRAS EXECUTAVEL",
				"Programa de Manobras",
				false,
				new TipoRoteiroEnum[]{
						PGM_COMSUBACAO_OP,
					    PGM_OP
				},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO, TipoOrigemEnum.CENTRO_DE_OPERACAO},
				"PGM",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_PGM_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_PGM_EXEC,
						TipoAssinaturaEnum.PGM_INTERROMPIDO
				},
				true,
				false,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				true,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_PGM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
				TipoAssinaturaEnum.APROVACAO_PGM,
				TipoAssinaturaEnum.MODIFICACAO_PGM,
				true,
				true,
				true,
				false,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				true,
				true
        	),
        /**
         * Cancelled PGM run; its last required signature is PGM_CANCELADO.
         */
        PGM_CANCELADO(
        	    "PGM_CANCELADO",
				"PROGRAMA DE MANOBRAS EXECUTAVEL",
				"Programa de Manobras",
				false,
				new TipoRoteiroEnum[]{
						PGM_COMSUBACAO_OP,
					    PGM_OP
				},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO, TipoOrigemEnum.CENTRO_DE_OPERACAO},
				"PGM",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_PGM_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_PGM_EXEC,
						TipoAssinaturaEnum.PGM_CANCELADO
				},
				true,
				false,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				true,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_PGM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
				TipoAssinaturaEnum.APROVACAO_PGM,
				TipoAssinaturaEnum.MODIFICACAO_PGM,
				true,
				true,
				true,
				false,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				true,
				true
        	),
        /**
         * PGM run in progress. It takes the MULTIPLE lock and links to its four outcomes, all
         * declared above it. It is the last PGM executable, so PGM_OP and PGM_COMSUBACAO_OP end up
         * pointing to it through tipoRoteiroExecutavel. Unlike RTM_EM_EXECUCAO, it keeps
         * podeExistirOutroRoteiroComMesmoNome true.
         */
        PGM_EM_EXECUCAO(
				"PGM_EM_EXECUCAO",
				"PROGRAMA DE MANOBRAS EXECUTAVEL",
				"Programa de Manobras",
				false,
				new TipoRoteiroEnum[]{
						PGM_COMSUBACAO_OP,
					    PGM_OP
				},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO, TipoOrigemEnum.CENTRO_DE_OPERACAO},
				"PGM",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_PGM_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_PGM_EXEC,
						TipoAssinaturaEnum.PGM_EXECUTADO
				},
				true,
				false,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				true,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_PGM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_PGM,
				TipoAssinaturaEnum.APROVACAO_PGM,
				TipoAssinaturaEnum.MODIFICACAO_PGM,
				true,
				true,
				true,
				false,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.MULTIPLE,
				new TipoRoteiroEnum[]{
					PGM_EXECUTADO,
					PGM_EXECUTADO_COM_ALTERACAO
				},
				PGM_INTERROMPIDO,
				PGM_CANCELADO,
				true,
				true
        	),
        
        /**
         * Executable OM stage for a run without changes. It is generated only from OM_OP and
         * created only by INSTALACAO users. It keeps the OM rules: a finalidade section, no
         * obsolete generation and several operational versions allowed.
         */
        OM_EXECUTADO(
        		"OM_EXECUTADO",
				"ORDEM DE MANOBRA EXECUTAVEL",
				"Ordem de Manobras",
				false,
				new TipoRoteiroEnum[]{OM_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
				"OM",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_OM_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_OM_EXEC,
						TipoAssinaturaEnum.OM_EXECUTADO
				},
				true,
				false,//IMPORTANTE
				false,/*Continua criando a versão obsoleta quando operacionalizado?*/
				true,//IMPORTANTE
				null,
				false,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_OM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_OM,
				TipoAssinaturaEnum.APROVACAO_OM,
				TipoAssinaturaEnum.MODIFICACAO_OM,
				true,
				false,
				true,
				false,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				true/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				false,
				false
        	),
        /**
         * Same table as OM_EXECUTADO apart from the code.
         */
        OM_EXECUTADO_COM_ALTERACAO(
            	"OM_EXECUTADO_COM_ALTERACAO",
				"ORDEM DE MANOBRA EXECUTAVEL",
				"Ordem de Manobras",
				false,
				new TipoRoteiroEnum[]{OM_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
				"OM",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_OM_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_OM_EXEC,
						TipoAssinaturaEnum.OM_EXECUTADO
				},
				true,
				false,//IMPORTANTE
				false,/*Continua criando a versão obsoleta quando operacionalizado?*/
				true,//IMPORTANTE
				null,
				false,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_OM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_OM,
				TipoAssinaturaEnum.APROVACAO_OM,
				TipoAssinaturaEnum.MODIFICACAO_OM,
				true,
				false,
				true,
				false,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				true/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				false,
				false
            	),
        /**
         * Interrupted OM run; its last required signature is OM_INTERROMPIDO.
         */
        OM_INTERROMPIDO(
        		"OM_INTERROMPIDO",
				"ORDEM DE MANOBRA EXECUTAVEL",
				"Ordem de Manobras",
				false,
				new TipoRoteiroEnum[]{OM_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
				"OM",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_OM_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_OM_EXEC,
						TipoAssinaturaEnum.OM_INTERROMPIDO
				},
				true,
				false,//IMPORTANTE
				false,/*Continua criando a versão obsoleta quando operacionalizado?*/
				true,//IMPORTANTE
				null,
				false,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_OM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_OM,
				TipoAssinaturaEnum.APROVACAO_OM,
				TipoAssinaturaEnum.MODIFICACAO_OM,
				true,
				false,
				true,
				false,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				true/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				false,
				false
        	),
        /**
         * Cancelled OM run; its last required signature is OM_CANCELADO.
         */
        OM_CANCELADO(
        		"OM_CANCELADO",
				"ORDEM DE MANOBRA EXECUTAVEL",
				"Ordem de Manobras",
				false,
				new TipoRoteiroEnum[]{OM_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
				"OM",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_OM_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_OM_EXEC,
						TipoAssinaturaEnum.OM_CANCELADO
				},
				true,
				false,//IMPORTANTE
				false,/*Continua criando a versão obsoleta quando operacionalizado?*/
				true,//IMPORTANTE
				null,
				false,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_OM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_OM,
				TipoAssinaturaEnum.APROVACAO_OM,
				TipoAssinaturaEnum.MODIFICACAO_OM,
				true,
				false,
				true,
				false,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				true/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				false,
				false
        	),
        /**
         * OM run in progress. It takes the MULTIPLE lock and links to the OM outcomes. It is the
         * last OM executable, so OM_OP.getTipoRoteiroExecutavel() ends as this constant.
         */
        OM_EM_EXECUCAO(
        		"OM_EM_EXECUCAO",
				"ORDEM DE MANOBRA EXECUTAVEL",
				"Ordem de Manobras",
				false,
				new TipoRoteiroEnum[]{OM_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
				"OM",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_OM_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_OM_EXEC,
						TipoAssinaturaEnum.OM_EXECUTADO
				},
				true,
				false,//IMPORTANTE
				false,/*Continua criando a versão obsoleta quando operacionalizado?*/
				true,//IMPORTANTE
				null,
				false,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_OM_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_OM,
				TipoAssinaturaEnum.APROVACAO_OM,
				TipoAssinaturaEnum.MODIFICACAO_OM,
				true,
				false,
				true,
				false,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				true/*POSSUI FINALIDADE*/,
				LockEnum.MULTIPLE,
				new TipoRoteiroEnum[]{
					OM_EXECUTADO,
					OM_EXECUTADO_COM_ALTERACAO
				},
				OM_INTERROMPIDO,
				OM_CANCELADO,
				false,
				false
        	),
        /**
         * Executable RTMA stage for a run without changes, generated only from RTMA_OP. Unlike the
         * RTMA trio, it uses NAO_INCREMENTAVEL numbering.
         */
        RTMA_EXECUTADO(
        		"RTMA_EXECUTADO",
				"RTMA EXECUTAVEL",
				"Roteiro de Manobras Auxiliar",
				false,
				new TipoRoteiroEnum[]{RTMA_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
				"RTMA",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_RTMA_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_RTMA_EXEC,
						TipoAssinaturaEnum.RTMA_EXECUTADO
				},
				true,
				false,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				false,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_RTMA_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_RTMA,
				TipoAssinaturaEnum.APROVACAO_RTMA,
				TipoAssinaturaEnum.MODIFICACAO_RTMA,
				true,
				false,
				false,
				true,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				false,
				false
        	),
        /**
         * Same table as RTMA_EXECUTADO apart from the code.
         */
        RTMA_EXECUTADO_COM_ALTERACAO(
            	"RTMA_EXECUTADO_COM_ALTERACAO",
				"RTMA EXECUTAVEL",
				"Roteiro de Manobras Auxiliar",
				false,
				new TipoRoteiroEnum[]{RTMA_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
				"RTMA",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_RTMA_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_RTMA_EXEC,
						TipoAssinaturaEnum.RTMA_EXECUTADO
				},
				true,
				false,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				false,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_RTMA_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_RTMA,
				TipoAssinaturaEnum.APROVACAO_RTMA,
				TipoAssinaturaEnum.MODIFICACAO_RTMA,
				true,
				false,
				false,
				true,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				false,
				false
            	),
        /**
         * Interrupted RTMA run; its last required signature is RTMA_INTERROMPIDO.
         */
        RTMA_INTERROMPIDO(
            	"RTMA_INTERROMPIDO",
				"RTMA EXECUTAVEL",
				"Roteiro de Manobras Auxiliar",
				false,
				new TipoRoteiroEnum[]{RTMA_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
				"RTMA",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_RTMA_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_RTMA_EXEC,
						TipoAssinaturaEnum.RTMA_INTERROMPIDO
				},
				true,
				false,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				false,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_RTMA_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_RTMA,
				TipoAssinaturaEnum.APROVACAO_RTMA,
				TipoAssinaturaEnum.MODIFICACAO_RTMA,
				true,
				false,
				false,
				true,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				false,
				false
            	),
        /**
         * Cancelled RTMA run; its last required signature is RTMA_CANCELADO.
         */
        RTMA_CANCELADO(
            	"RTMA_CANCELADO",
				"RTMA EXECUTAVEL",
				"Roteiro de Manobras Auxiliar",
				false,
				new TipoRoteiroEnum[]{RTMA_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
				"RTMA",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_RTMA_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_RTMA_EXEC,
						TipoAssinaturaEnum.RTMA_CANCELADO
				},
				true,
				false,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				false,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_RTMA_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_RTMA,
				TipoAssinaturaEnum.APROVACAO_RTMA,
				TipoAssinaturaEnum.MODIFICACAO_RTMA,
				true,
				false,
				false,
				true,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.NONE,
				null,
				null,
				null,
				false,
				false
            	),
        /**
         * RTMA run in progress. It takes the MULTIPLE lock and links to its four outcomes. It is
         * the last RTMA executable, so RTMA_OP.getTipoRoteiroExecutavel() ends as this constant.
         */
        RTMA_EM_EXECUCAO(
            	"RTMA_EM_EXECUCAO",
				"RTMA EXECUTAVEL",
				"Roteiro de Manobras Auxiliar",
				false,
				new TipoRoteiroEnum[]{RTMA_OP},
				null,
				null,
				null,
				new TipoOrigemEnum[]{TipoOrigemEnum.INSTALACAO},
				"RTMA",
				new TipoAssinaturaEnum[]{
						TipoAssinaturaEnum.CRIACAO_RTMA_EXEC,
						TipoAssinaturaEnum.MODIFICACAO_RTMA_EXEC,
						TipoAssinaturaEnum.RTMA_EXECUTADO
				},
				true,
				false,//IMPORTANTE
				true,/*Continua criando a versão obsoleta quando operacionalizado?*/
				false,//IMPORTANTE
				null,
				false,
				true,//IMPORTANTE
				true,
				false,
				false,
				new String[]{},
				TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
				TipoAssinaturaEnum.MODIFICACAO_RTMA_EXEC,
				TipoAssinaturaEnum.OPERACIONALIZACAO_RTMA,
				TipoAssinaturaEnum.APROVACAO_RTMA,
				TipoAssinaturaEnum.MODIFICACAO_RTMA,
				false,
				false,
				false,
				true,
				new TipoAssinaturaEnum[]{},
				true,
				null,
				false/*POSSUI FINALIDADE*/,
				LockEnum.MULTIPLE,
				new TipoRoteiroEnum[]{
					RTMA_EXECUTADO,
					RTMA_EXECUTADO_COM_ALTERACAO
				},
				RTMA_INTERROMPIDO,
				RTMA_CANCELADO,
				false,
				false
            	),
	
	/**
	 * Marker for deleted documents. Its origin list is empty, so podeSerCriadoPor and
	 * podeSerEditadoPor return false and getOrigemQueDeveSerAssociadaAoRoteiro throws
	 * OrigemException. With no signatures, getTiposDeAssinaturas returns an empty list and
	 * podeSerAprovado returns false. It is flagged executable, so the loader leaves its stage
	 * links null, and its search and display signature slots are null.
	 */
	DELETADO(
		"DELETADO",
		"DELETADO",
		"Documento Deletado",
		false,
		new TipoRoteiroEnum[]{},
		null,
		null,
		null,
		new TipoOrigemEnum[]{},
		"DEL",
		new TipoAssinaturaEnum[]{},
		false,
		false,//IMPORTANTE
		false,/*Continua criando a versão obsoleta quando operacionalizado?*/
		false,//IMPORTANTE
		null,
		false,
		false,//IMPORTANTE
		false,
		false,
		false,
		new String[]{},
		TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL,
		null,
		null,
		null,
		null,
		false,
		false,
		false,
		true,
		new TipoAssinaturaEnum[]{},
		true,
		null,
		false/*POSSUI FINALIDADE*/,
		LockEnum.NONE,
		null,
		null,
		null,
		false,
		false
	)
	;

	/**
	 * Key stored in the database and matched by getTipoRoteiroEnum. For the obsolete stages it
	 * differs from the constant name (RTM_OB has the code RTM_OBSOLETO), so Enum.valueOf cannot be
	 * used for this lookup.
	 */
	private String codigo;
	/**
	 * Returned by toString. Several constants share the same text, such as the five RTM executable
	 * stages, so it does not identify a constant.
	 */
	private String descricao;
	private String descricaoGenerica;
	/**
	 * True only for RTM_PRE, PGM_PRE, RTMA_PRE and OM_PRE; every other constant must come from an
	 * existing source type.
	 */
	private boolean podeSerCriadoDoZero;
	/**
	 * Types this one may be generated from, checked by podeSerGeradoAPartirDe. For executable
	 * constants, the loader also writes this constant into the tipoRoteiroExecutavel of each
	 * listed type. Every constant passes an array, which may be empty.
	 */
	private TipoRoteiroEnum[] tiposRoteirosOrigem;
	/**
	 * Together with the next two fields, forms the trio that links the three stages of a family; a
	 * constant is in a stage when the matching field points to itself. No constant passes a
	 * pre-operational link, so the loader fills it in. All three stay null for executable stages
	 * and DELETADO.
	 */
	private TipoRoteiroEnum tipoRoteiroPreOperacional;
	private TipoRoteiroEnum tipoRoteiroOperacional;
	private TipoRoteiroEnum tipoRoteiroObsoleto;
	/**
	 * User origin types allowed to create or edit this type. It also decides which related Origem
	 * gets attached. It is empty only for DELETADO.
	 */
	private TipoOrigemEnum[] podeSerGeradoPorUsuarioDeOrigem;
	/**
	 * Set from the twelfth constructor argument, roteiroDeveSerTextualizado. It is true for the
	 * PGM, RTMA and OM constants and false for the RTM ones and DELETADO.
	 */
	private boolean textualizado;
	/**
	 * False only for PGM_OB, PGM_OP, PGM_PRE, every OM constant and DELETADO. On every constant
	 * except DELETADO, where both are false, it is the exact opposite of
	 * podePossuirMaisDeUmaVersaoOperacional.
	 */
	private boolean quandoOperacionalizarDeveGerarObsoleto;
	/**
	 * True only for the RTM and RTM with sub-action constants, including the five RTM executable
	 * stages.
	 */
	private boolean possuiPadraoParaDefinicaoDeNome;
	private boolean podePossuirMaisDeUmaVersaoOperacional;
	private String prefixo;
	private TipoAssinaturaEnum[] tipoAssinaturaObrigatorias;
	/**
	 * Baseline type for the synchronisation diff. Only RTM_COMSUBACAO_OP and RTM_COMSUBACAO_PRE
	 * set it, both to RTM_OP. getTipoRoteiroDependente searches this field in reverse.
	 */
	private TipoRoteiroEnum tipoRoteiroComparadoParaDiffDeSincronizacao;
	private boolean possuiSubAcao;
	private boolean possuiAnomalia;
	private boolean possuiArmadilha;
	/**
	 * True only for PGM_PRE and OM_PRE.
	 */
	private boolean zerarAssinaturasNaCriacao = false;
	private boolean checarValidadeDosProcedimentosNaOperacionalizacao = false;
	/**
	 * Only RTM_PRE lists any procedures. Every constant passes false for the validity check above.
	 */
	private String[] procedimentosObrigatorios = new String[]{};
	/**
	 * Drives isIncrementavel, isIncrementavelSubEdicao and deveExibirSubEdicao. RTM and RTMA trios
	 * use INCREMENTAVEL, the RTM with sub-action trio uses INCREMENTAVEL_SUBEDICAO, and the PGM
	 * and OM trios use INCREMENTAVEL_ANUAL. The PGM with sub-action trio, every executable stage
	 * and DELETADO use NAO_INCREMENTAVEL.
	 */
	private TipoNumeracaoRoteiroEnum tipoNumeracaoRoteiro;
	/**
	 * Signature used for searching. RTM_PRE, PGM_PRE, RTMA_PRE and OM_PRE use their modification
	 * signature, executable stages use their modification-on-execution signature, and the other
	 * non-executable stages use an operationalisation signature. It is null only for DELETADO.
	 */
	private TipoAssinaturaEnum tipoAssParaBusca;
	private TipoAssinaturaEnum tipoAssParaVisualizacaoData;
	/**
	 * The elaboration and approval display signatures are null only for DELETADO. Note that the
	 * constructor receives the approval signature before the elaboration one.
	 */
	private TipoAssinaturaEnum tipoAssElaboracaoParaVisualizacao;
	private TipoAssinaturaEnum tipoAssAprovacaoParaVisualizacao;
	/**
	 * False for RTM_OP, RTM_PRE, RTM_COMSUBACAO_OP, RTM_COMSUBACAO_PRE, RTMA_OP, RTMA_PRE,
	 * RTM_EM_EXECUCAO, RTMA_EM_EXECUCAO and DELETADO; true for every other constant.
	 */
	private boolean podeExistirOutroRoteiroComMesmoNome = false;
	/**
	 * True only for PGM-family constants, including the with-sub-action and executable stages, the
	 * same set that sets possuiSubtipo and possuiTipoIntervencao.
	 */
	private boolean possuiIntervencao;
	private boolean exibirZeroAEsquerdaDaNumeracao;
	private boolean possuiMotivoRevisao;
	/**
	 * Non-empty only for RTM_COMSUBACAO_PRE.
	 */
	private TipoAssinaturaEnum[] tipoAssToSinc;
	/**
	 * True for the twenty executable stages and for DELETADO. It stops the loader from giving
	 * these constants an obsolete self-link, so they belong to no stage.
	 */
	private boolean ehExecutavel;
	/**
	 * Type this one executes; set only by RTM_COMSUBACAO_OP and PGM_COMSUBACAO_OP.
	 */
	private TipoRoteiroEnum executaTipoRoteiro;
	/**
	 * Written by the loader from executaTipoRoteiro in both directions, and also by the public
	 * setter.
	 */
	private TipoRoteiroEnum executavelPor;
	/**
	 * Written by each executable constant that lists this one as a source. The last such constant
	 * in declaration order wins.
	 */
	private TipoRoteiroEnum tipoRoteiroExecutavel;
	private boolean possuiFinalidade;
	/**
	 * EXCLUSIVE on the six pre-operational stages, MULTIPLE on the four in-execution stages, NONE
	 * on all others.
	 */
	private LockEnum tipoLock;
	private boolean possuiSubtipo;
	private boolean possuiTipoIntervencao;
	/**
	 * This field and the next two are non-null only on the four in-execution stages.
	 */
	private TipoRoteiroEnum[] tiposRoteiroExecutado;
	private TipoRoteiroEnum tipoRoteiroInterrompido;
	private TipoRoteiroEnum tipoRoteiroCancelado;
	
	/**
	 * Arguments are positional and must follow this order exactly. Many neighbouring parameters
	 * share a type, so a swap still compiles. The twenty-fifth argument is stored in
	 * tipoAssParaVisualizacaoData, and possuiSubTipo comes before possuiTipoIntervencao. An
	 * argument can name only constants declared above the one being built, because constants are
	 * created in declaration order.
	 */
	TipoRoteiroEnum(
		String codigo,
		String descricao,
		String descricaoGenerica,
		boolean podeSerCriadoDoZero,
		TipoRoteiroEnum[] tiposRoteiroOrigem,
		TipoRoteiroEnum tipoRoteiroPreOperacional,
		TipoRoteiroEnum tipoRoteiroOperacional,
		TipoRoteiroEnum tipoRoteiroObsoleto,
		TipoOrigemEnum[] podeSerGeradoPorUsuarioDeOrigem,
		String prefixo,
		TipoAssinaturaEnum[] tipoAssinaturaObrigatorias,
		boolean roteiroDeveSerTextualizado,
		boolean possuiPadraoParaDefinicaoDeNome,
		boolean quandoOperacionalizarDeveGerarObsoleto,
		boolean podePossuirMaisDeUmaVersaoOperacional,
		TipoRoteiroEnum tipoRoteiroComparadoParaDiffDeSincronizacao,
		boolean possuiSubAcao,
		boolean possuiAnomalia,
		boolean possuiArmadilha,
		boolean zerarAssinaturasNaCriacao,
		boolean checarValidadeDosProcedimentosNaOperacionalizacao,
		String[] procedimentosObrigatorios,
		TipoNumeracaoRoteiroEnum tipoNumeracaoRoteiro,
		TipoAssinaturaEnum tipoAssParaBusca,
		TipoAssinaturaEnum tipoAssParaVisualizacao,
		TipoAssinaturaEnum tipoAssAprovacaoParaVisualizacao,
		TipoAssinaturaEnum tipoAssElaboracaoParaVisualizacao,
		boolean podeExistirOutroRoteiroComMesmoNome,
		boolean possuiIntervencao,
		boolean exibirZeroAEsquerdaDaNumeracao,
		boolean possuiMotivoRevisao,
		TipoAssinaturaEnum[] tipoAssToSinc,
		boolean ehExecutavel,
		TipoRoteiroEnum executaTipoRoteiro,
		boolean possuiFinalidade,
		LockEnum tipoLock,
		TipoRoteiroEnum[] tiposRoteiroExecutado,
		TipoRoteiroEnum tipoRoteiroInterrompido,
		TipoRoteiroEnum tipoRoteiroCancelado,
		boolean possuiSubTipo,
		boolean possuiTipoIntervencao) {

		this.codigo = codigo;
		this.descricao = descricao;
		this.descricaoGenerica = descricaoGenerica;
		this.podeSerCriadoDoZero = podeSerCriadoDoZero;
		this.tiposRoteirosOrigem = tiposRoteiroOrigem;
		this.tipoRoteiroPreOperacional = tipoRoteiroPreOperacional;
		this.tipoRoteiroOperacional = tipoRoteiroOperacional;
		this.tipoRoteiroObsoleto = tipoRoteiroObsoleto;
		this.podeSerGeradoPorUsuarioDeOrigem = podeSerGeradoPorUsuarioDeOrigem;
		this.prefixo = prefixo;
		this.tipoAssinaturaObrigatorias = tipoAssinaturaObrigatorias;
		this.textualizado = roteiroDeveSerTextualizado;
		this.possuiPadraoParaDefinicaoDeNome = possuiPadraoParaDefinicaoDeNome;
		this.quandoOperacionalizarDeveGerarObsoleto = quandoOperacionalizarDeveGerarObsoleto;
		this.podePossuirMaisDeUmaVersaoOperacional = podePossuirMaisDeUmaVersaoOperacional;
		this.tipoRoteiroComparadoParaDiffDeSincronizacao = tipoRoteiroComparadoParaDiffDeSincronizacao;
		this.possuiSubAcao = possuiSubAcao;
		this.possuiAnomalia = possuiAnomalia;
		this.possuiArmadilha = possuiArmadilha;
		this.zerarAssinaturasNaCriacao = zerarAssinaturasNaCriacao;
		this.checarValidadeDosProcedimentosNaOperacionalizacao = checarValidadeDosProcedimentosNaOperacionalizacao;
		this.procedimentosObrigatorios = procedimentosObrigatorios;
		this.tipoNumeracaoRoteiro = tipoNumeracaoRoteiro;
		this.tipoAssParaBusca = tipoAssParaBusca;
		this.tipoAssParaVisualizacaoData = tipoAssParaVisualizacao;
		this.tipoAssAprovacaoParaVisualizacao = tipoAssAprovacaoParaVisualizacao;
		this.tipoAssElaboracaoParaVisualizacao = tipoAssElaboracaoParaVisualizacao;
		this.podeExistirOutroRoteiroComMesmoNome = podeExistirOutroRoteiroComMesmoNome;
		this.possuiIntervencao = possuiIntervencao;
		this.exibirZeroAEsquerdaDaNumeracao = exibirZeroAEsquerdaDaNumeracao;
		this.possuiMotivoRevisao = possuiMotivoRevisao;
		this.tipoAssToSinc = tipoAssToSinc;
		this.ehExecutavel = ehExecutavel;
		this.executaTipoRoteiro = executaTipoRoteiro;
		this.possuiFinalidade = possuiFinalidade;
		this.tipoLock = tipoLock;
		this.tiposRoteiroExecutado = tiposRoteiroExecutado;
		this.tipoRoteiroInterrompido = tipoRoteiroInterrompido;
		this.tipoRoteiroCancelado = tipoRoteiroCancelado;
		this.possuiTipoIntervencao = possuiTipoIntervencao;
		this.possuiSubtipo = possuiSubTipo;
		
		// Must run last. The loader reads ehExecutavel, executaTipoRoteiro and the stage links
		// assigned above; called earlier, it would see false or null and set no links.
		loadRelacionamentoEntreTipoDeRoteiro();
	}

	/**
	 * Completes links a constant cannot receive from its own arguments: it writes itself into
	 * earlier constants it names and sets its own self-link. At most one of the three stage
	 * branches runs per constant, chosen by which links were passed; the execution links are then
	 * handled independently.
	 */
	private void loadRelacionamentoEntreTipoDeRoteiro() {
		// Pre-operational case, for example RTM_PRE, which passes RTM_OP and RTM_OB. It becomes
		// the pre link of all three, so afterwards RTM_OB.isObsoleto(), RTM_OP.isOperacional() and
		// RTM_PRE.isPreOperacional() all hold and each knows the other two.
		if(this.tipoRoteiroPreOperacional == null && this.tipoRoteiroOperacional != null && this.tipoRoteiroObsoleto != null){
			this.tipoRoteiroOperacional.setTipoRoteiroPreOperacional(this) ;
			this.tipoRoteiroObsoleto.setTipoRoteiroPreOperacional(this) ;
			this.setTipoRoteiroPreOperacional(this);
		} else if(this.tipoRoteiroPreOperacional == null && this.tipoRoteiroOperacional == null && this.tipoRoteiroObsoleto != null) {
			// Operational case: only an obsolete link was passed, for example RTM_OP with RTM_OB.
			// RTM_OB learns its operational type and RTM_OP points to itself. Its pre link stays
			// null until the pre-operational constant declared after it runs the first branch.
			this.tipoRoteiroObsoleto.setTipoRoteiroOperacional(this);
			this.setTipoRoteiroOperacional(this) ;
		} else if(!this.isExecutavel()){
			// No link passed and not executable: an obsolete stage such as RTM_OB marks itself
			// obsolete. Its operational and pre links arrive later from the other two
			// constructors. Executables and DELETADO skip this and keep all three links null.
			this.setTipoRoteiroObsoleto(this);
		}
		
		// Only RTM_COMSUBACAO_OP and PGM_COMSUBACAO_OP reach this. The link is written both ways,
		// so RTM_OP.getExecutavelPor() returns RTM_COMSUBACAO_OP and
		// RTM_COMSUBACAO_OP.getExecutavelPor() returns RTM_OP.
		if(this.executaTipoRoteiro != null){
			this.executaTipoRoteiro.setExecutavelPor(this);
			this.setExecutavelPor(this.executaTipoRoteiro);
		}
		
		// Each executable stamps itself on its source types, and each write replaces the previous
		// one. RTM_EXECUTADO, RTM_EXECUTADO_COM_ALTERACAO, RTM_INTERROMPIDO, RTM_CANCELADO and
		// finally RTM_EM_EXECUCAO all write to RTM_OP, which leaves
		// RTM_OP.getTipoRoteiroExecutavel() equal to RTM_EM_EXECUCAO. The same holds for the PGM,
		// OM and RTMA families, so reordering constants changes the result. DELETADO's empty
		// source list writes nothing.
		if(this.isExecutavel()){
			for(TipoRoteiroEnum tipoBase : this.getTiposRoteirosOrigem()){
				tipoBase.setTipoRoteiroExecutavel(this);
			}
		}
	}

	/**
	 * Scans the constants in declaration order and compares the stored code. The codes in the
	 * table are distinct, so at most one matches. A null or unknown code matches nothing and
	 * raises TipoRoteiroEnumNaoEncontradoException with the code in its message. For example,
	 * "RTM_OBSOLETO" returns RTM_OB, while "RTM_OB" fails.
	 */
	public static TipoRoteiroEnum getTipoRoteiroEnum(String codigo) throws TipoRoteiroEnumNaoEncontradoException{
		for(TipoRoteiroEnum estadoRoteiroEnum : TipoRoteiroEnum.values()){
			if(estadoRoteiroEnum.getCodigo().equals(codigo)){
				return estadoRoteiroEnum;
			}
		}
		throw new TipoRoteiroEnumNaoEncontradoException("Tipo de roteiro "+codigo+" não está definido!");
	}
	
	public TipoAssinaturaEnum getTipoAssParaBusca(){
		return this.tipoAssParaBusca;
	}

	/**
	 * Signature whose date is shown for this type; it comes from the constructor's
	 * tipoAssParaVisualizacao argument.
	 */
	public TipoAssinaturaEnum getTipoAssParaVisualizacaoData(){
		return this.tipoAssParaVisualizacaoData;
	}
	
	/**
	 * Returns the description, which getTiposRoteirosOrigemStr and the OrigemException message
	 * also use; it is not unique across constants.
	 */
	@Override
	public String toString() {
		return this.getDescricao();
	}
	
	public String getCodigo() {
		return codigo;
	}
	
	/**
	 * Changes the code on the single shared constant, so every later getTipoRoteiroEnum lookup and
	 * every caller sees the new value.
	 */
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	
	/**
	 * Identity test against all eight RTMA constants: obsolete, operational, pre-operational and
	 * the five executable stages.
	 */
	public boolean isRTMA(){
		return this == RTMA_PRE ||
			   this == RTMA_OP  ||
			   this == RTMA_OB  ||
			   this == RTMA_EM_EXECUCAO ||
			   this == RTMA_EXECUTADO ||
			   this == RTMA_EXECUTADO_COM_ALTERACAO ||
			   this == RTMA_INTERROMPIDO ||
			   this == RTMA_CANCELADO;
	}

	
	/**
	 * Covers only the eight plain RTM constants; the three RTM_COMSUBACAO stages return false here
	 * and true in isRTMComSubAcao. The installation-equivalent lookups below depend on this split.
	 */
	public boolean isRTM(){
		return this == TipoRoteiroEnum.RTM_PRE ||
			   this == TipoRoteiroEnum.RTM_OP ||
			   this == TipoRoteiroEnum.RTM_OB ||
			   this == TipoRoteiroEnum.RTM_EM_EXECUCAO ||
			   this == TipoRoteiroEnum.RTM_EXECUTADO ||
			   this == TipoRoteiroEnum.RTM_EXECUTADO_COM_ALTERACAO ||
			   this == TipoRoteiroEnum.RTM_INTERROMPIDO ||
			   this == TipoRoteiroEnum.RTM_CANCELADO;
	}
	
	/**
	 * Includes no executable stage; the RTM executables answer true to isRTM instead.
	 */
	public boolean isRTMComSubAcao(){
		return this == TipoRoteiroEnum.RTM_COMSUBACAO_PRE ||
		       this == TipoRoteiroEnum.RTM_COMSUBACAO_OP ||
		       this == TipoRoteiroEnum.RTM_COMSUBACAO_OB;
	}	
	/**
	 * Covers the eight plain PGM constants only; the PGM_COMSUBACAO stages are covered by
	 * isPGMComSubAcao.
	 */
	public boolean isPGM(){
		return this == TipoRoteiroEnum.PGM_PRE ||
	           this == TipoRoteiroEnum.PGM_OP ||
	           this == TipoRoteiroEnum.PGM_OB ||
        	   this == TipoRoteiroEnum.PGM_EM_EXECUCAO ||
	           this == TipoRoteiroEnum.PGM_EXECUTADO ||
	           this == TipoRoteiroEnum.PGM_EXECUTADO_COM_ALTERACAO ||
	           this == TipoRoteiroEnum.PGM_INTERROMPIDO ||
	           this == TipoRoteiroEnum.PGM_CANCELADO;
	}
	
	/**
	 * Covers all eight OM constants. There is no OM with sub-action family.
	 */
	public boolean isOM(){
		return this == TipoRoteiroEnum.OM_PRE ||
			   this == TipoRoteiroEnum.OM_OP ||
			   this == TipoRoteiroEnum.OM_OB ||
			   this == TipoRoteiroEnum.OM_EM_EXECUCAO ||
			   this == TipoRoteiroEnum.OM_EXECUTADO ||
			   this == TipoRoteiroEnum.OM_EXECUTADO_COM_ALTERACAO ||
			   this == TipoRoteiroEnum.OM_INTERROMPIDO ||
			   this == TipoRoteiroEnum.OM_CANCELADO;
	}
	
	public boolean isPGMComSubAcao(){
		return this == TipoRoteiroEnum.PGM_COMSUBACAO_OP || 
		   	   this == TipoRoteiroEnum.PGM_COMSUBACAO_PRE ||		
		   	   this == TipoRoteiroEnum.PGM_COMSUBACAO_OB;
	}
	
	/**
	 * True for the four constants that carry the MULTIPLE lock and the outcome links.
	 */
	public boolean isEmExecucao(){
		return this == TipoRoteiroEnum.RTM_EM_EXECUCAO || this == TipoRoteiroEnum.PGM_EM_EXECUCAO || this == TipoRoteiroEnum.OM_EM_EXECUCAO || this == TipoRoteiroEnum.RTMA_EM_EXECUCAO;
	}
	
	public boolean podeSerGeradoAPartirDoZero(){
		return this.podeSerCriadoDoZero;
	}
	
	/**
	 * Membership test by identity on the source list. It returns false for null and for any type
	 * whose list is empty, which includes every obsolete and operational stage. Example: PGM_PRE
	 * accepts RTM_OP and PGM_OP but not PGM_OB.
	 */
	public boolean podeSerGeradoAPartirDe(TipoRoteiroEnum tipoRoteiro) {
		for(TipoRoteiroEnum tipoRoteiroOrigem : this.tiposRoteirosOrigem){
			if(tipoRoteiro == tipoRoteiroOrigem){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the internal array itself, so writing into it changes the shared constant.
	 */
	public TipoRoteiroEnum[] getTiposRoteirosOrigem() {
		return tiposRoteirosOrigem;
	}
	
	/**
	 * Joins the descriptions of the sources with commas and no spaces. RTM_EXECUTADO gives
	 * "ROTEIRO DE MANOBRAS DE INSTALAÇÃO OPERACIONAL,ROTEIRO DE MANOBRAS OPERACIONAL", and an
	 * empty list gives "".
	 */
	public String getTiposRoteirosOrigemStr() {
		String buffer = "";
		for(int pos=0; pos<this.tiposRoteirosOrigem.length; pos++){
			buffer += this.tiposRoteirosOrigem[pos];
			if(pos < this.tiposRoteirosOrigem.length -1){
				buffer+=",";
			}
		}
		return buffer;
	}
	
	
	public String getDescricao() {
		return descricao;
	}
	
	public String getDescricaoGenerica() {
		return descricaoGenerica;
	}
	
	/**
	 * Changes what toString returns for this shared constant everywhere.
	 */
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	/**
	 * Null for executable stages and DELETADO, whose stage links are never set.
	 */
	public TipoRoteiroEnum getTipoRoteiroOperacional() {
		return tipoRoteiroOperacional;
	}
	
	public TipoRoteiroEnum getTipoRoteiroObsoleto() {
		return tipoRoteiroObsoleto;
	}
	
	/**
	 * True when the user's origin type appears in the allowed list. DELETADO's list is empty, so
	 * it always returns false there. A null usuario throws NullPointerException on the first line.
	 */
	public boolean podeSerCriadoPor(Usuario usuario){		
		TipoOrigemEnum tipoOrigemUsuario = usuario.getTipoOrigem();
		for(TipoOrigemEnum tipoOrigemPossivel : this.podeSerGeradoPorUsuarioDeOrigem){
			if(tipoOrigemPossivel == tipoOrigemUsuario){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Applies the same rule as podeSerCriadoPor to the same list, so creation and editing rights
	 * for a type currently always agree.
	 */
	public boolean podeSerEditadoPor(Usuario usuario) {
		TipoOrigemEnum tipoOrigemUsuario = usuario.getTipoOrigem();
		for(TipoOrigemEnum tipoOrigemPossivel : this.podeSerGeradoPorUsuarioDeOrigem){
			if(tipoOrigemPossivel == tipoOrigemUsuario){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Picks which related Origem the document belongs to. The user's origin type must be allowed,
	 * otherwise the helper throws OrigemException. A CENTRO_DE_OPERACAO user then gets origem's
	 * operations centre, a SERVICO_DE_OPERACAO user its service, and any other allowed type the
	 * installation. Example: an INSTALACAO user on RTM_EXECUTADO gets
	 * origem.getInstalacaoRelacionada(), while the same user on RTM_OP gets an exception.
	 */
	public Origem getOrigemQueDeveSerAssociadaAoRoteiro(Usuario usuario, Origem origem) throws OrigemException{
		TipoOrigemEnum tipoOrigemASerAssociadaAoRoteiro = this.getTipoOrigemQueDeveSerAssociadaAoRoteiro(usuario);
		if(tipoOrigemASerAssociadaAoRoteiro == TipoOrigemEnum.CENTRO_DE_OPERACAO){
				return origem.getCentroDeOperacaoRelacionado();
		} else if(tipoOrigemASerAssociadaAoRoteiro == TipoOrigemEnum.SERVICO_DE_OPERACAO){
				return origem.getServicoDeOperacaoRelacionado();
		}			
		return origem.getInstalacaoRelacionada();
	}
	
	/**
	 * Returns the user's own origin type once it is found in the allowed list. The message names
	 * both the origin type and this type's description.
	 */
	private TipoOrigemEnum getTipoOrigemQueDeveSerAssociadaAoRoteiro(Usuario usuario) throws OrigemException {
		TipoOrigemEnum tipoOrigemUsuario = usuario.getTipoOrigem();
		for(TipoOrigemEnum tipo : this.podeSerGeradoPorUsuarioDeOrigem){
			if(tipo.equals(tipoOrigemUsuario)){
				return tipo;
			}
		}
		throw new OrigemException("Usuário de "+tipoOrigemUsuario+" não pode criar '"+this+"'!");
	}
	public String getPrefixo() {
		return prefixo;
	}
	
	/**
	 * Filters the required signatures with TipoAssinaturaEnum.operacaoEhAplicavel and keeps table
	 * order. It returns a new list, which is empty when nothing applies or when the type has no
	 * signatures, as with DELETADO.
	 */
	public List<TipoAssinaturaEnum> getTiposDeAssinaturas(OperacaoAssinaturaEnum tipoOperacao){
		List<TipoAssinaturaEnum> tiposCompativeisComOperacao = new ArrayList<TipoAssinaturaEnum>();
		for(TipoAssinaturaEnum tipoAssinatura : this.tipoAssinaturaObrigatorias){
			if(tipoAssinatura.operacaoEhAplicavel(tipoOperacao)){
				tiposCompativeisComOperacao.add(tipoAssinatura);
			}
		}
		return tiposCompativeisComOperacao;
	}
	
	/**
	 * Returns the first match in table order, or null; when several signatures apply, the order of
	 * the array decides the result.
	 */
	public TipoAssinaturaEnum getTipoDeAssinatura(OperacaoAssinaturaEnum tipoOperacao){
		for(TipoAssinaturaEnum tipoAssinatura : this.tipoAssinaturaObrigatorias){
			if(tipoAssinatura.operacaoEhAplicavel(tipoOperacao)){
				return tipoAssinatura;
			}
		}
		return null;
	}
	
	/**
	 * Returns the internal array itself rather than a copy.
	 */
	public TipoAssinaturaEnum[] getTiposAssinaturas() {
		return tipoAssinaturaObrigatorias;
	}
	
	public TipoRoteiroEnum getTipoRoteiroPreOperacional() {
		return tipoRoteiroPreOperacional;
	}

	/**
	 * These private setters are called only by the loader during construction, so the stage links
	 * stop changing once all constants exist.
	 */
	private void setTipoRoteiroPreOperacional(TipoRoteiroEnum tipoRoteiroPreOperacional) {
		this.tipoRoteiroPreOperacional = tipoRoteiroPreOperacional;
	}

	private void setTipoRoteiroOperacional(TipoRoteiroEnum tipoRoteiroOperacional) {
		this.tipoRoteiroOperacional = tipoRoteiroOperacional;
	}

	private void setTipoRoteiroObsoleto(TipoRoteiroEnum tipoRoteiroObsoleto) {
		this.tipoRoteiroObsoleto = tipoRoteiroObsoleto;
	}
	
	/**
	 * The three stage tests compare a link with the constant itself. Only the loader sets these
	 * self-links, so executable stages and DELETADO return false to all three.
	 */
	public boolean isPreOperacional(){
		return this.getTipoRoteiroPreOperacional() == this;
	}
	
	public boolean isOperacional(){
		return this.getTipoRoteiroOperacional() == this;
	}
	
	public boolean isObsoleto(){
		return this.getTipoRoteiroObsoleto() == this;
	}
	
	public boolean isDeletado(){
		return this == DELETADO;
	}
		
	public boolean isTextualizado() {
		return textualizado;
	}
	
	public boolean possuiPadraoParaDefinicaoDeNome(){
		return this.possuiPadraoParaDefinicaoDeNome;
	}
	
	public boolean quandoOperacionalizarDeveGerarObsoleto(){
		return this.quandoOperacionalizarDeveGerarObsoleto;
	}
	
	public boolean podePossuirMaisDeUmaVersaoOperacional(){
		return this.podePossuirMaisDeUmaVersaoOperacional;
	}
	
	/**
	 * Reads tipoRoteiroComparadoParaDiffDeSincronizacao; the getter's name differs from the
	 * field's.
	 */
	public TipoRoteiroEnum getTipoRoteiroComparadoParaDiffParaSincronizacao() {
		return this.tipoRoteiroComparadoParaDiffDeSincronizacao;
	}
	
	/**
	 * Meant for the four in-execution stages, where it returns the without-changes outcome, such
	 * as RTM_EXECUTADO for RTM_EM_EXECUCAO. On any other constant tiposRoteiroExecutado is null,
	 * and the loop throws NullPointerException.
	 */
	public TipoRoteiroEnum getTipoRoteiroExecutadoSemAlteracao() {
		for(TipoRoteiroEnum tipoRoteiro : this.getTiposRoteiroExecutado()){
			if(tipoRoteiro.isExecutadoSemAlteracao()){
				return tipoRoteiro;
			}
		}
		return null;
	}
	/**
	 * Same precondition as the method above; for RTM_EM_EXECUCAO it returns
	 * RTM_EXECUTADO_COM_ALTERACAO.
	 */
	public TipoRoteiroEnum getTipoRoteiroExecutadoComAlteracao() {
		for(TipoRoteiroEnum tipoRoteiro : this.getTiposRoteiroExecutado()){
			if(tipoRoteiro.isExecutadoComAlteracao()){
				return tipoRoteiro;
			}
		}
		return null;
	}
	
	/**
	 * True for the RTM and PGM with-sub-action stages and for the RTM and PGM executables.
	 */
	public boolean possuiSubAcao() {
		return possuiSubAcao;
	}
	/**
	 * possuiAnomalia and possuiArmadilha agree on every constant; both are false only for the
	 * plain RTM trio, the plain PGM trio and DELETADO.
	 */
	public boolean possuiAnomalia() {
		return possuiAnomalia;
	}
	public boolean possuiIntervencao() {
		return possuiIntervencao;
	}
	public boolean possuiArmadilha() {
		return possuiArmadilha;
	}

	/**
	 * True for the PGM, PGM with sub-action and OM constants, including their executables.
	 */
	public boolean deveExibirZeroAEsquerdaDaNumeracao() {
		return this.exibirZeroAEsquerdaDaNumeracao;
	}
	
	/**
	 * Performs the same test as isIncrementavelSubEdicao; true only for the three RTM_COMSUBACAO
	 * stages.
	 */
	public boolean deveExibirSubEdicao() {
		return this.getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_SUBEDICAO; 
				
	}
	
	/**
	 * Keeps declaration order and adds each constant at most once, even when it matches more than
	 * one flag. For example, (false, true, false) returns RTM_OP, RTM_COMSUBACAO_OP, PGM_OP,
	 * PGM_COMSUBACAO_OP, RTMA_OP and OM_OP. Executable stages and DELETADO never appear.
	 */
	public static List<TipoRoteiroEnum> getTiposRoteiro(boolean incluirPre, boolean incluirOp, boolean incluirOb){
		List<TipoRoteiroEnum> tipos = new ArrayList<TipoRoteiroEnum>();
		for(TipoRoteiroEnum tipoRoteiroEnum : values()){
			if((incluirPre && tipoRoteiroEnum.isPreOperacional()) || (incluirOp && tipoRoteiroEnum.isOperacional()) || (incluirOb && tipoRoteiroEnum.isObsoleto()) ){				
				tipos.add(tipoRoteiroEnum);				
			}
		}
		return tipos;
	}
	
	public boolean zerarAssinaturasNaCriacao(){
		return this.zerarAssinaturasNaCriacao;
	}	
	
	public boolean checarValidadeDosProcedimentosNaOperacionalizacao() {
		return checarValidadeDosProcedimentosNaOperacionalizacao;
	}


	public String[] getProcedimentosObrigatorios() {
		return this.procedimentosObrigatorios;
	}
	

	public TipoNumeracaoRoteiroEnum getTipoNumeracaoRoteiro() {
		return this.tipoNumeracaoRoteiro;
	}


	/**
	 * True only when INSTALACAO is the sole allowed origin. RTMA_OP and OM_OP qualify;
	 * RTM_EXECUTADO, with two origins, and RTM_OP, with CENTRO_DE_OPERACAO, do not.
	 */
	public boolean origemEhAssociadaAInstalacoes() {
		return this.podeSerGeradoPorUsuarioDeOrigem.length == 1 && this.ehCriadoPorUsuarioDeInstalacao();
	}


	/**
	 * Identity membership test on the allowed origin list; it returns false for null and for
	 * DELETADO.
	 */
	public boolean ehCriadoPorUsuarioDe(TipoOrigemEnum tipoOrigem) {
		for(TipoOrigemEnum origem : this.podeSerGeradoPorUsuarioDeOrigem){
			if(origem == tipoOrigem){
				return true;
			}
		}
		
		return false;
	}
	
	public boolean ehCriadoPorUsuarioDeInstalacao(){
		return this.ehCriadoPorUsuarioDe(TipoOrigemEnum.INSTALACAO);
	}
	
	public boolean ehCriadoPorUsuarioDeCentroDeOperacao(){
		return this.ehCriadoPorUsuarioDe(TipoOrigemEnum.CENTRO_DE_OPERACAO);
	}

	public boolean podeExistirOutroRoteiroComMesmoNome() {
		return this.podeExistirOutroRoteiroComMesmoNome;
	}

	/**
	 * True for the RTM, RTM with sub-action and RTMA constants and for DELETADO; false for the PGM
	 * and OM ones.
	 */
	public boolean possuiMotivoRevisao() {
		return this.possuiMotivoRevisao;
	}

	/**
	 * Returns the internal array; it is non-empty only for RTM_COMSUBACAO_PRE.
	 */
	public TipoAssinaturaEnum[] getTiposAssinaturaParaSincronizacao() {
		return this.tipoAssToSinc;
	}

	/**
	 * True when some required signature applies to the approval operation; DELETADO, with no
	 * signatures, returns false.
	 */
	public boolean podeSerAprovado() {
		return this.getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO) != null;
	}

	public TipoAssinaturaEnum getTipoAssAprovacaoParaVisualizacao() {
		return this.tipoAssAprovacaoParaVisualizacao;
	}

	public TipoAssinaturaEnum getTipoAssElaboracaoParaVisualizacao() {
		return this.tipoAssElaboracaoParaVisualizacao;
	}

	public boolean isExecutavel() {
		return this.ehExecutavel;
	}

	/**
	 * Public, and also called by the loader; a later call rewrites the link on the shared constant
	 * for every caller.
	 */
	public void setExecutavelPor(TipoRoteiroEnum executavelPor) {
		this.executavelPor = executavelPor;
	}
	
	public TipoRoteiroEnum getExecutavelPor(){
		return this.executavelPor;
	}
	
	/**
	 * Called by the loader once for each executable that lists this type as a source; each call
	 * replaces the previous value.
	 */
	public void setTipoRoteiroExecutavel(TipoRoteiroEnum tipoRoteiroExecutavel){
		this.tipoRoteiroExecutavel = tipoRoteiroExecutavel;
	}
	
	public TipoRoteiroEnum getTipoRoteiroExecutavel() {
		return this.tipoRoteiroExecutavel;
	}
	
	public boolean possuiFinalidade() {
		return possuiFinalidade;
	}
	
	
	public LockEnum getTipoLock() {
		return tipoLock;
	}

	/**
	 * Follows isRTM and isPGM, so the plain and executable RTM and PGM constants map to the
	 * with-sub-action pre-operational stage. Every other constant, including the with-sub-action
	 * stages themselves, OM, RTMA and DELETADO, gets null.
	 */
	public TipoRoteiroEnum getTipoPreOperacionalEquivalenteNaInstalacao() {
		if(isRTM()){
			return TipoRoteiroEnum.RTM_COMSUBACAO_PRE;
		} else if(isPGM()){
			return TipoRoteiroEnum.PGM_COMSUBACAO_PRE;
		}
		
		return null;
	}
	
	/**
	 * Uses the same family split as the method above, mapping to the with-sub-action operational
	 * stage or to null.
	 */
	public TipoRoteiroEnum getTipoOperacionalEquivalenteNaInstalacao() {
		if(isRTM()){
			return TipoRoteiroEnum.RTM_COMSUBACAO_OP;
		} else if(isPGM()){
			return TipoRoteiroEnum.PGM_COMSUBACAO_OP;
		}
		
		return null;
	}

	/**
	 * Null except on the four in-execution stages, which list their two executed outcomes.
	 */
	public TipoRoteiroEnum[] getTiposRoteiroExecutado() {
		return this.tiposRoteiroExecutado;
	}

	public TipoRoteiroEnum getTipoRoteiroInterrompido() {
		return this.tipoRoteiroInterrompido;
	}
	
	public TipoRoteiroEnum getTipoRoteiroCancelado(){
		return this.tipoRoteiroCancelado;
	}
	
	/**
	 * Reverse lookup of the diff baseline in declaration order, returning the first match. RTM_OP
	 * gets RTM_COMSUBACAO_OP ahead of RTM_COMSUBACAO_PRE; every other constant gets null.
	 */
	public TipoRoteiroEnum getTipoRoteiroDependente(){
		for(TipoRoteiroEnum tipo : values()){
			if(tipo.getTipoRoteiroComparadoParaDiffParaSincronizacao() == this){
				return tipo;
			}
		}
		return null;
	}

	/**
	 * True only for PGM-family constants, including the with-sub-action and executable stages;
	 * possuiTipoIntervencao has the same set.
	 */
	public boolean possuiSubtipo() {
		return this.possuiSubtipo;
	}

	public boolean possuiTipoIntervencao() {
		return this.possuiTipoIntervencao;
	}

	/**
	 * Identity test on the four interrupted outcomes.
	 */
	public boolean isInterrompido() {
		return this == RTM_INTERROMPIDO || this == PGM_INTERROMPIDO || this == RTMA_INTERROMPIDO || this == OM_INTERROMPIDO;
	}

	public boolean isCancelado() {
		return this == RTM_CANCELADO || this == PGM_CANCELADO || this == RTMA_CANCELADO || this == OM_CANCELADO;
	}

	/**
	 * In-execution stages return false here even though they are executable.
	 */
	public boolean isExecutado() {
		return this.isExecutadoSemAlteracao() || this.isExecutadoComAlteracao();
	}

	public boolean isExecutadoComAlteracao() {
		return this == RTM_EXECUTADO_COM_ALTERACAO || this == PGM_EXECUTADO_COM_ALTERACAO || this == RTMA_EXECUTADO_COM_ALTERACAO || this == OM_EXECUTADO_COM_ALTERACAO;
	}

	public boolean isExecutadoSemAlteracao() {
		return this == RTM_EXECUTADO || this == PGM_EXECUTADO || this == RTMA_EXECUTADO || this == OM_EXECUTADO;
	}
	
	/**
	 * INCREMENTAVEL_ANUAL and INCREMENTAVEL_SUBEDICAO do not count, so PGM_OP and
	 * RTM_COMSUBACAO_OP return false.
	 */
	public boolean isIncrementavel(){
		return this.getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL;
	}
	
	public boolean isIncrementavelSubEdicao(){
		return this.getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_SUBEDICAO;
	}
	
	
}

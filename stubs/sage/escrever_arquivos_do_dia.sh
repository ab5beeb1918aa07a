#!/bin/sh
# Stand-in for SAGE writing its daily sequence-of-events and alarm files, which smart.gateway
# reads (ComunicacaoSageArquivo): appends the lines of exemplo.sde and exemplo.alr (beside this
# script) to <dir>/<mmmddyy>.sde and <dir>/<mmmddyy>.alr, named for today as SAGE names them
# (Portuguese month abbreviation, lower case, e.g. dez1726).
# Usage: escrever_arquivos_do_dia.sh <dir>   (the gateway's sageArqsHome)
if [ $# -ne 1 ]; then
    echo "uso: $0 <dir>" >&2
    exit 2
fi
aqui=$(dirname "$0")
mes=$(echo "jan fev mar abr mai jun jul ago set out nov dez" | cut -d' ' -f"$(date +%m | sed 's/^0//')")
radical=$mes$(date +%d%y)
mkdir -p "$1"
cat "$aqui/exemplo.sde" >> "$1/$radical.sde"
cat "$aqui/exemplo.alr" >> "$1/$radical.alr"
echo "$1/$radical.sde $1/$radical.alr"

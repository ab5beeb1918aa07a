#!/bin/sh
# Inicia um processo do gateway em segundo plano e grava seu pid.
# Uso: executar_processo.sh <arquivo.pid> <comando> [argumentos...]
# A saida do comando vai para <arquivo>.out, ao lado do arquivo de pid.
if [ $# -lt 2 ]; then
    echo "uso: $0 <arquivo.pid> <comando> [argumentos...]" >&2
    exit 2
fi
arquivo_pid=$1
shift
mkdir -p "$(dirname "$arquivo_pid")"
nohup "$@" >> "${arquivo_pid%.pid}.out" 2>&1 < /dev/null &
echo $! > "$arquivo_pid"
